/*
 * An IndexInfo with tag 7, read from a stream or built from one index, which getNameIndex returns.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class ClassInfo extends IndexInfo {
   ClassInfo(DataInputStream in) throws IOException {
      super(7, in, false);
   }

   public ClassInfo(int index) {
      super(7, index, 0, false);
   }

   public int getNameIndex() {
      return first;
   }
}
