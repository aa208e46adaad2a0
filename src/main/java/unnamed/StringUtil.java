package unnamed;

import java.util.Vector;

/**
 * String helpers that CLDC lacks.
 */
public final class StringUtil {
   private StringUtil() {
   }

   /**
    * Splits at every occurrence of the separator; empty pieces are kept, so "a,,b" gives "a", "",
    * "b" and "" gives one empty piece.
    */
   public static String[] split(String text, String separator) {
      Vector parts = new Vector();
      int start = 0;
      int end;
      while ((end = text.indexOf(separator, start)) != -1) {
         parts.addElement(text.substring(start, end));
         start = end + separator.length();
      }
      parts.addElement(text.substring(start));
      String[] result = new String[parts.size()];
      parts.copyInto(result);
      return result;
   }

   /**
    * The index of the first slot holding value, or -1.
    */
   public static int indexOf(int[] values, int value) {
      for (int i = 0; i < values.length; i++) {
         if (values[i] == value) {
            return i;
         }
      }
      return -1;
   }

   /**
    * Writes bytes as the body of a Java literal: backslash, quotes and control characters become
    * escapes. With quoteDouble the double quote is escaped, otherwise the single quote.
    */
   public static String escape(byte[] bytes, boolean quoteDouble) {
      StringBuffer buffer = new StringBuffer();
      String text = new String(bytes);
      for (int i = 0; i < text.length(); i++) {
         char c = text.charAt(i);
         switch (c) {
         case '\n': buffer.append("\\n"); break;
         case '\r': buffer.append("\\r"); break;
         case '\t': buffer.append("\\t"); break;
         case '\b': buffer.append("\\b"); break;
         case '\f': buffer.append("\\f"); break;
         case '\\': buffer.append("\\\\"); break;
         case '"': buffer.append(quoteDouble ? "\\\"" : "\""); break;
         case '\'': buffer.append(quoteDouble ? "'" : "\\'"); break;
         default:
            if (c < ' ') {
               String hex = Integer.toHexString(c);
               buffer.append("\\u0000".substring(0, 6 - hex.length())).append(hex);
            } else {
               buffer.append(c);
            }
         }
      }
      return buffer.toString();
   }
}
