/*
 * Rewrite rule that removes a ReturnInsn no branch refers to and inserts an ExprBuilder starting
 * and ending at it; anything else yields null.
 */
package unnamed;

final class NewObjectRule extends Rule {
   final Node rewrite(Node node, CodeWriter writer) {
      if (!(node instanceof ReturnInsn)) {
         return null;
      } else if (node.getReferenceCount() > 0) {
         return null;
      } else {
         ++this.applied;
         ExprBuilder builder;
         (builder = new ExprBuilder()).setStart(node).setEnd(node);
         writer.remove(node);
         return writer.insert(builder);
      }
   }
}
