/*
 * Constant pool entry with tag 4 that keeps a float as its 32-bit pattern and reads and writes it
 * as four bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class FloatInfo extends ConstantPool {
   private final int bits;

   FloatInfo(DataInputStream in) throws IOException {
      super(4);
      bits = in.readInt();
   }

   public FloatInfo(float value) {
      super(4);
      bits = Float.floatToIntBits(value);
   }

   public float getValue() {
      return Float.intBitsToFloat(bits);
   }

   /**
    * Keying on the bits keeps 0.0f and -0.0f as different entries.
    */
   Object key() {
      return new Integer(bits);
   }

   void writeBody(DataOutputStream out) throws IOException {
      out.writeInt(bits);
   }

   /**
    * The constant editor's line; loadConstantPool cuts the 12-character prefix off again.
    */
   public String toString() {
      return "Float_Info: " + getValue();
   }
}
