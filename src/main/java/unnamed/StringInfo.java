/*
 * Wraps a string constant entry, read from a stream or built from an index; getStringIndex returns
 * the inherited first operand.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class StringInfo extends IndexInfo {
   StringInfo(DataInputStream in) throws IOException {
      super(8, in, false);
   }

   public StringInfo(int index) {
      super(8, index, 0, false);
   }

   public int getStringIndex() {
      return first;
   }
}
