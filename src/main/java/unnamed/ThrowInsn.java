/*
 * On execute, takes the thrown value from writer.ensure(stack, 1), appends itself, and clears
 * writer.stack because no code follows a throw; print writes it as a throw statement.
 */
package unnamed;

import java.io.PrintStream;

/**
 * athrow, which keeps the value it throws.
 */
final class ThrowInsn extends Instruction {
   private Value value;

   ThrowInsn(int position) {
      super(position, 1);
   }

   public final int getPopCount() {
      return 1;
   }

   public final void execute(ValueStack stack, CodeWriter writer) {
      value = writer.ensure(stack, 1).getValue();
      writer.append(this);
      writer.stack = null;
   }

   final void print(PrintStream out) {
      out.println("throw " + value + ";");
   }
}
