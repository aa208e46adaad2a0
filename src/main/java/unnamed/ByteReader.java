package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the big-endian items of a class file.
 */
final class ByteReader extends DataInputStream {
   ByteReader(InputStream in) {
      super(in);
   }

   /**
    * An unsigned 16-bit item: a pool index, a count or a length.
    */
   final int readIndex() throws IOException {
      return readUnsignedShort();
   }
}
