package main;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import com.jcraft.jzlib.Inflater;
import com.jcraft.jzlib.JZlib;

/**
 * A zip or jar read whole from a stream, so the stream may be closed once this is built. Entries
 * are found through the archive's central directory; stored and deflated entries can be read.
 */
final class ZipReader {
   private final byte[] data;
   private final Vector names = new Vector();
   /**
    * Entry name to its central directory record's offset.
    */
   private final Hashtable records = new Hashtable();

   ZipReader(InputStream in) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      byte[] chunk = new byte[4096];
      int n;
      while ((n = in.read(chunk)) > 0) {
         bytes.write(chunk, 0, n);
      }
      data = bytes.toByteArray();
      int end = data.length - 22;
      while (end >= 0 && int4(end) != 0x06054b50) {
         end--;
      }
      if (end < 0) {
         throw new IOException("Not a zip archive");
      }
      int record = int4(end + 16);
      for (int i = int2(end + 10); i > 0; i--) {
         String name = new String(data, record + 46, int2(record + 28), "UTF-8");
         names.addElement(name);
         records.put(name, new Integer(record));
         record += 46 + int2(record + 28) + int2(record + 30) + int2(record + 32);
      }
   }

   private int int2(int at) {
      return data[at] & 0xff | (data[at + 1] & 0xff) << 8;
   }

   private int int4(int at) {
      return int2(at) | int2(at + 2) << 16;
   }

   Vector getEntryNames() {
      return names;
   }

   /**
    * The entry's bytes, inflated when deflated.
    */
   byte[] readEntry(String name) throws IOException {
      int record = ((Integer)records.get(name)).intValue();
      int method = int2(record + 10);
      int size = int4(record + 24);
      int local = int4(record + 42);
      int start = local + 30 + int2(local + 26) + int2(local + 28);
      byte[] out = new byte[size];
      if (method == 0) {
         System.arraycopy(data, start, out, 0, size);
         return out;
      }
      Inflater inflater = new Inflater(true);
      inflater.setInput(data, start, int4(record + 20), false);
      inflater.setOutput(out);
      int status = inflater.inflate(JZlib.Z_FINISH);
      inflater.end();
      if (status != JZlib.Z_STREAM_END && inflater.total_out != size) {
         throw new IOException("Bad entry " + name);
      }
      return out;
   }
}
