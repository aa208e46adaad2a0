package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * The program's texts by key, read from the UTF-8 resource /strings.txt, one "key=text" a line.
 */
public final class TextResource {
   private final Hashtable texts = new Hashtable();

   public TextResource() {
      try {
         InputStream in = getClass().getResourceAsStream("/strings.txt");
         byte[] chunk = new byte[1024];
         int n;
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         while ((n = in.read(chunk)) > 0) {
            bytes.write(chunk, 0, n);
         }
         in.close();
         String[] lines = StringUtil.split(new String(bytes.toByteArray(), "UTF-8"), "\n");
         for (int i = 0; i < lines.length; i++) {
            int equals = lines[i].indexOf('=');
            if (equals > 0) {
               texts.put(lines[i].substring(0, equals), lines[i].substring(equals + 1));
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * The text for key, or the key itself when the resource lacks it.
    */
   public String get(String key) {
      Object text = texts.get(key);
      return text == null ? key : (String)text;
   }
}
