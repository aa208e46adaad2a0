package sample;

/**
 * For the code and constant editors: a loop, both switches, a string and a field in run(), and a
 * string with a newline, a large int, a float, a long and a double in values().
 */
public class Codes {
   static int count;

   public static String run() {
      String s = "hello";
      for (int i = 0; i < 4; i++) {
         switch (i) {
         case 0: count += 1; break;
         case 1: count += 2; break;
         case 2: count += 3; break;
         default: count += 10;
         }
         switch (count) {
         case 6: s += "!"; break;
         case 1000: s = ""; break;
         }
      }
      return s + count * 7;
   }

   public static String values() {
      int i = 70000;
      float f = 1.5f;
      long l = 123456789012L;
      double d = 2.25;
      return "text\n" + i + " " + f + " " + l + " " + d;
   }
}
