/*
 * Pops one slot for the lock; applyStack returns the given stack's parent as the stack that
 * follows, and print writes "unlock".
 */
package unnamed;

import java.io.PrintStream;

/**
 * monitorexit: takes the lock value.
 */
final class UnlockInsn extends Instruction {
   UnlockInsn(int position) {
      super(position, 1);
   }

   public final int getPopCount() {
      return 1;
   }

   public final ValueStack applyStack(ValueStack stack) {
      return stack.getParent();
   }

   final void print(PrintStream out) {
      out.println("unlock");
   }
}
