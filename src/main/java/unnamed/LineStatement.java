package unnamed;

/**
 * A statement that leads to the labels in lines.
 */
abstract class LineStatement extends Indent {
   int[] lines;

   final int getTargetCount() {
      return lines.length;
   }

   final int getTarget(int index) {
      return lines[index];
   }

   final void setTarget(int index, int label) {
      lines[index] = label;
   }
}
