package unnamed;

import java.io.PrintStream;

/**
 * A block that takes in the nodes it is set to start and end at, and prints them in place.
 */
final class ExprBuilder extends CodeBlock {
   final CodeBlock setStart(Node node) {
      take(node);
      return super.setStart(node);
   }

   final CodeBlock setEnd(Node node) {
      take(node);
      return super.setEnd(node);
   }

   private void take(Node node) {
      if (!nodes.contains(node)) {
         nodes.addElement(node);
      }
   }

   /**
    * Declares nothing: its nodes belong to the block around it.
    */
   public final void declareLocals(CodeContext context) {
   }

   public final void print(PrintStream out, int level) {
      print(out, level, true);
   }
}
