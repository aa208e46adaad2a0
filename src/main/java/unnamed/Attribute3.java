package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An attribute of a class, field, method or Code attribute.
 */
public abstract class Attribute3 {
   public abstract void write(DataOutputStream out) throws IOException;

   /**
    * Reads the name index, then builds a Code or Exceptions attribute by that name, or a generic
    * one that keeps its bytes as read.
    */
   static Attribute3 read(DataInputStream in, ConstantPool[] pool) throws IOException {
      int nameIndex = in.readUnsignedShort();
      String name = pool[nameIndex] instanceof Utf8Info ? ((Utf8Info)pool[nameIndex]).getString() : "";
      if (name.equals("Code")) {
         return new CodeAttribute(in, nameIndex, pool);
      } else if (name.equals("Exceptions")) {
         return new ExceptionsAttribute(in, nameIndex);
      }
      return new GenericAttribute(in, nameIndex);
   }
}
