package unnamed;

import java.io.IOException;

/**
 * A reference to a method, whose descriptor gives its parameters and result.
 */
abstract class MemberRefEntry extends ReferenceEntry {
   MemberRefEntry(ByteReader in, ClassContext pool) throws IOException {
      super(in, pool);
   }

   final String getDescriptor() {
      return pool.constants[nameAndTypeIndex].getDescriptor();
   }
}
