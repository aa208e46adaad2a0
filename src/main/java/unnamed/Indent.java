package unnamed;

/**
 * A statement, printed at an indent level, which may carry a label.
 */
abstract class Indent extends Node {
   int label = -1;

   final Indent setLabel(int label) {
      this.label = label;
      return this;
   }

   /**
    * Three spaces for each level.
    */
   static String pad(int level) {
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < level; i++) {
         buffer.append("   ");
      }
      return buffer.toString();
   }
}
