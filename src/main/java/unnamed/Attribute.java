package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An attribute of a class, field, method or Code attribute: the name index and body length that
 * every attribute starts with. A generic attribute also keeps its body, which is written back
 * unchanged.
 */
public class Attribute {
   int nameIndex;
   int length;
   private byte[] body;

   Attribute(int nameIndex, int length) {
      this.nameIndex = nameIndex;
      this.length = length;
   }

   /**
    * Reads the length after the name index that read took.
    */
   Attribute(DataInputStream in, int nameIndex) throws IOException {
      this(nameIndex, in.readInt());
      if (this instanceof GenericAttribute) {
         in.readFully(body = new byte[length]);
      }
   }

   /**
    * Reads the name index, then builds a Code or Exceptions attribute by that name, or a generic
    * one that keeps its bytes as read.
    */
   static Attribute read(DataInputStream in, ConstantPool[] pool) throws IOException {
      int nameIndex = in.readUnsignedShort();
      String name = pool[nameIndex] instanceof Utf8Info ? ((Utf8Info)pool[nameIndex]).getString() : "";
      if (name.equals("Code")) {
         return new CodeAttribute(in, nameIndex, pool);
      } else if (name.equals("Exceptions")) {
         return new ExceptionsAttribute(in, nameIndex);
      }
      return new GenericAttribute(in, nameIndex);
   }

   public void write(DataOutputStream out) throws IOException {
      out.writeShort(nameIndex);
      out.writeInt(length);
      if (body != null) {
         out.write(body);
      }
   }
}
