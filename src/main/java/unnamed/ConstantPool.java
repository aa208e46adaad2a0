package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An entry of a class file's constant pool. Entries with the same tag and the same values are
 * equal, so the pool's map finds an existing entry for a new one.
 */
public abstract class ConstantPool {
   private final int tag;

   ConstantPool(int tag) {
      this.tag = tag;
   }

   public final int getTag() {
      return tag;
   }

   /**
    * The values after the tag, as one comparable key.
    */
   abstract Object key();

   abstract void writeBody(DataOutputStream out) throws IOException;

   public final void write(DataOutputStream out) throws IOException {
      out.writeByte(tag);
      writeBody(out);
   }

   public boolean equals(Object other) {
      return other instanceof ConstantPool && ((ConstantPool)other).tag == tag
         && ((ConstantPool)other).key().equals(key());
   }

   public int hashCode() {
      return tag * 31 + key().hashCode();
   }
}
