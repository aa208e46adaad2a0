package sample;

/**
 * A method with a try/catch, for the exception-table tests.
 */
public class Guarded {
   public static int parse(String text) {
      try {
         return Integer.parseInt(text);
      } catch (Exception e) {
         return -1;
      }
   }
}
