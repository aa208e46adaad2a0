package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A pool entry made of one or two indexes into the pool; a method handle's first is its reference
 * kind, one byte.
 */
class IndexInfo extends ConstantPool {
   final int first;
   final int second;
   private final boolean pair;

   IndexInfo(int tag, int first, int second, boolean pair) {
      super(tag);
      this.first = first;
      this.second = second;
      this.pair = pair;
   }

   IndexInfo(int tag, DataInputStream in, boolean pair) throws IOException {
      this(tag, in.readUnsignedShort(), pair ? in.readUnsignedShort() : 0, pair);
   }

   Object key() {
      return new Integer(first << 16 | second);
   }

   void writeBody(DataOutputStream out) throws IOException {
      if (getTag() == 15) {
         out.writeByte(first);
      } else {
         out.writeShort(first);
      }
      if (pair) {
         out.writeShort(second);
      }
   }
}
