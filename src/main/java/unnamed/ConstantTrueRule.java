/*
 * Rewrite rule for a CodeBlock whose first target is its own offset, one that branches back to its
 * own start. It inserts an IfStatement with a constant true condition under a new label at that
 * offset, and moves every jump aimed at the offset, with its reference count, from the block to
 * the new statement. Nodes that don't match yield null.
 */
package unnamed;

final class ConstantTrueRule extends Rule {
   final Node rewrite(Node node, CodeWriter writer) {
      if (node instanceof CodeBlock && node.getTarget(0) == node.getOffset()) {
         CodeBlock block = (CodeBlock)node;
         ++this.applied;
         int offset = block.getOffset();
         int label;
         // Reuses a label already registered for the offset; otherwise a fresh one is made and a
         // LabelNode carrying it is inserted.
         if ((label = writer.findLabel(offset)) < 0) {
            label = writer.newLabel(offset, -1);
            writer.insert(new LabelNode(null).setLabel(label));
         }

         int target = writer.newLabel(offset, label);
         // The condition is a boolean ("Z") constant "true" with no arguments, placed at the
         // block's end offset.
         ConstantInsn constant = new ConstantInsn(block.getEndOffset(), 0, "Z", "true");
         Expression[] arguments = new Expression[0];
         Expression condition = new Expression(constant, arguments);
         Indent statement = new IfStatement(condition, label, offset).setLabel(target);
         // The block's own back jump now points at the new label as well.
         block.setTarget(0, target);
         // The statement and the label's node each gain one reference for the new branch.
         statement.addReference();
         writer.getAt(label).addReference();
         NodeIterator iterator = writer.iterator();

         // redirect every jump to the block's own offset to the new label
         while(iterator.hasNext()) {
            Node current = iterator.next();

            for(int index = 0; index < current.getTargetCount(); ++index) {
               if (current.getTarget(index) == offset) {
                  current.setTarget(index, target);
                  block.removeReference();
                  statement.addReference();
               }
            }
         }

         // A block at offset 0 moves one more reference than the scan found.
         if (offset == 0) {
            block.removeReference();
            statement.addReference();
         }

         return writer.insert(statement);
      } else {
         return null;
      }
   }
}
