package unnamed;

import java.io.PrintStream;

/**
 * An item of a method's decompiled code: an instruction left as it is, or a statement. The
 * CodeWriter keeps its top-level nodes in a list linked through prev and next.
 */
abstract class Node {
   /** Code offset of the node. */
   int position;
   Node prev;
   Node next;
   /** Jumps, handlers and the method entry that lead to the node. */
   private int references;

   final int getOffset() {
      return position;
   }

   /**
    * Sets the offset, for a node made after reading.
    */
   final Node at(int position) {
      this.position = position;
      return this;
   }

   int getTargetCount() {
      return 0;
   }

   /**
    * The label that control passes to, or -1.
    */
   int getTarget(int index) {
      return -1;
   }

   void setTarget(int index, int label) {
   }

   final void addReference() {
      references++;
   }

   final void removeReference() {
      references--;
   }

   final int getReferenceCount() {
      return references;
   }

   /**
    * Start and end of the code range the node spans.
    */
   public int getStartOffset() {
      return position;
   }

   public int getEndOffset() {
      return position;
   }

   public void simplify() {
   }

   public abstract void print(PrintStream out, int level);
}
