package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A method; ClassFileModel writes its parts. exceptionTable is the table last handed to or taken
 * from its Code attribute.
 */
public final class MethodInfo {
   int accessFlags;
   int nameIndex;
   int descriptorIndex;
   int attributesCount;
   Attribute[] attributes;
   ExceptionEntry[] exceptionTable;

   public MethodInfo(int accessFlags, int nameIndex, int descriptorIndex, int attributesCount, Attribute[] attributes) {
      this.accessFlags = accessFlags;
      this.nameIndex = nameIndex;
      this.descriptorIndex = descriptorIndex;
      this.attributesCount = attributesCount;
      this.attributes = attributes;
   }

   MethodInfo(DataInputStream in, ConstantPool[] pool) throws IOException {
      this(in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(), null);
      attributes = new Attribute[attributesCount];
      for (int i = 0; i < attributesCount; i++) {
         attributes[i] = Attribute.read(in, pool);
      }
   }

   private CodeAttribute getCodeAttribute() {
      for (int i = 0; i < attributesCount; i++) {
         if (attributes[i] instanceof CodeAttribute) {
            return (CodeAttribute)attributes[i];
         }
      }
      return null;
   }

   /**
    * The Code attribute's table, whose entries are the ones it writes; empty without code.
    */
   public ExceptionEntry[] getExceptionTable() {
      CodeAttribute code = getCodeAttribute();
      return exceptionTable = code == null ? new ExceptionEntry[0] : code.getExceptionTable();
   }

   /**
    * Hands the first count entries to the Code attribute; a null table empties it.
    */
   public void setExceptionTable(ExceptionEntry[] table, int count, ClassFileModel classFile) {
      exceptionTable = table;
      CodeAttribute code = getCodeAttribute();
      if (code != null) {
         code.setExceptionTable(table, count, classFile);
      }
   }

   /**
    * Stores the first length bytes of code in the Code attribute.
    */
   public void setCode(int[] code, int length, ClassFileModel classFile) {
      CodeAttribute attribute = getCodeAttribute();
      if (attribute != null) {
         attribute.setCode(code, length);
      }
   }
}
