/*
 * Constant pool entry with tag 3 holding an int, written as four bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class IntegerInfo extends ConstantPool {
   private final int value;

   IntegerInfo(DataInputStream in) throws IOException {
      this(in.readInt());
   }

   public IntegerInfo(int value) {
      super(3);
      this.value = value;
   }

   public int getValue() {
      return value;
   }

   /**
    * Two entries with the same int are equal, so the pool reuses one slot for both.
    */
   Object key() {
      return new Integer(value);
   }

   void writeBody(DataOutputStream out) throws IOException {
      out.writeInt(value);
   }
}
