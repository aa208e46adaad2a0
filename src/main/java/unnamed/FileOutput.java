/*
 * Gathers single-byte writes in a 4096-byte array and passes them to the wrapped stream when it
 * fills, on flush and on close.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Collects what is written and hands it to the file in large pieces.
 */
final class FileOutput extends OutputStream {
   private final OutputStream out;
   private final byte[] buffer = new byte[4096];
   private int count;

   FileOutput(OutputStream out) {
      this.out = out;
   }

   public final void write(int b) throws IOException {
      // Flushing before storing keeps count within the array.
      if (count == buffer.length) {
         flush();
      }
      buffer[count++] = (byte)b;
   }

   public final void flush() throws IOException {
      // Only the filled part is passed on, then count restarts at 0.
      out.write(buffer, 0, count);
      count = 0;
      out.flush();
   }

   public final void close() throws IOException {
      flush();
      out.close();
   }
}
