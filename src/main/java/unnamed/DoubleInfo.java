/*
 * Constant pool entry with tag 6 that holds a double as its raw 64-bit pattern and reads and
 * writes it as eight bytes.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class DoubleInfo extends ConstantPool {
   private final long bits;

   DoubleInfo(DataInputStream in) throws IOException {
      super(6);
      bits = in.readLong();
   }

   public DoubleInfo(double value) {
      super(6);
      bits = Double.doubleToLongBits(value);
   }

   public double getValue() {
      return Double.longBitsToDouble(bits);
   }

   /**
    * Keying on the bits, not the double, keeps 0.0 and -0.0 apart as different entries.
    */
   Object key() {
      return new Long(bits);
   }

   void writeBody(DataOutputStream out) throws IOException {
      out.writeLong(bits);
   }

   /**
    * The constant editor's line; loadConstantPool cuts the 13-character prefix off again.
    */
   public String toString() {
      return "Double_Info: " + getValue();
   }
}
