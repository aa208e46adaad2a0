/*
 * A long constant-pool entry: read as one eight-byte long, written back the same way, with the
 * boxed value as its key.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class LongInfo extends ConstantPool {
   private final long value;

   LongInfo(DataInputStream in) throws IOException {
      this(in.readLong());
   }

   /**
    * Tag 5 is the class-file tag of CONSTANT_Long.
    */
   public LongInfo(long value) {
      super(5);
      this.value = value;
   }

   public long getValue() {
      return value;
   }

   Object key() {
      return new Long(value);
   }

   void writeBody(DataOutputStream out) throws IOException {
      out.writeLong(value);
   }

   /**
    * The constant editor's line; loadConstantPool cuts the 11-character prefix off again.
    */
   public String toString() {
      return "Long_Info: " + value;
   }
}
