/*
 * A name-and-type constant, tag 12, whose first index is the member's name and whose second is its
 * descriptor.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class NameAndTypeInfo extends IndexInfo {
   NameAndTypeInfo(DataInputStream in) throws IOException {
      super(12, in, true);
   }

   public NameAndTypeInfo(int nameIndex, int descriptorIndex) {
      super(12, nameIndex, descriptorIndex, true);
   }

   public int getNameIndex() {
      return first;
   }

   public int getDescriptorIndex() {
      return second;
   }
}
