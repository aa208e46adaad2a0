package unnamed;

/**
 * Multi-tap characters of keys 1 to 9: nine lowercase rows, then nine uppercase ones. Key 1's
 * second character stands for a new line.
 */
public final class Constants {
   public static final String[] keyChars = {
      " \n/;()[]<>_$.:,\"-1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9",
      " \n/;()[]<>_$.:,\"-1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6", "PQRS7", "TUV8", "WXYZ9"};

   private Constants() {
   }
}
