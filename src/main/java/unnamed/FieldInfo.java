/*
 * One field record of a class file: access flags, the pool indexes of its name and descriptor, and
 * its attributes. The stream constructor reads these in the order write emits them, each count as
 * an unsigned 16-bit value.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FieldInfo {
   int accessFlags;
   int nameIndex;
   int descriptorIndex;
   private Attribute[] attributes;

   /**
    * A field with no attributes.
    */
   public FieldInfo(int accessFlags, int nameIndex, int descriptorIndex) {
      this.accessFlags = accessFlags;
      this.nameIndex = nameIndex;
      this.descriptorIndex = descriptorIndex;
      attributes = new Attribute[0];
   }

   FieldInfo(DataInputStream in, ConstantPool[] pool) throws IOException {
      accessFlags = in.readUnsignedShort();
      nameIndex = in.readUnsignedShort();
      descriptorIndex = in.readUnsignedShort();
      // The count comes first and sizes the array, and each attribute is parsed against the pool.
      attributes = new Attribute[in.readUnsignedShort()];
      for (int i = 0; i < attributes.length; i++) {
         attributes[i] = Attribute.read(in, pool);
      }
   }

   final void write(DataOutputStream out) throws IOException {
      out.writeShort(accessFlags);
      out.writeShort(nameIndex);
      out.writeShort(descriptorIndex);
      // Written before the attributes so that a reader can size its array.
      out.writeShort(attributes.length);
      for (int i = 0; i < attributes.length; i++) {
         attributes[i].write(out);
      }
   }
}
