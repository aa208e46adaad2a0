/*
 * Groups several blocks into one, whose nodes are those items in order, with the first item as its
 * start and the last as its end.
 */
package unnamed;

import java.io.PrintStream;

/**
 * Statements that stand together in one node.
 */
final class ExprList extends CodeBlock {
   final CodeBlock[] items;

   ExprList(CodeBlock[] items) {
      this.items = items;
      for (int i = 0; i < items.length; i++) {
         nodes.addElement(items[i]);
      }
      // An empty array leaves start and end unset.
      if (items.length > 0) {
         setStart(items[0]).setEnd(items[items.length - 1]);
      }
   }

   public final void print(PrintStream out, int level) {
      print(out, level, true);
   }
}
