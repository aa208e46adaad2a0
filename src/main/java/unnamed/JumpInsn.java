package unnamed;

import java.io.PrintStream;

/**
 * goto: the values on the stack go with it to its target.
 */
final class JumpInsn extends IndexedInstruction {
   JumpInsn(int position, int length, int target) {
      super(position, length, 0);
      this.target = target;
   }

   final int getTargetCount() {
      return 1;
   }

   final int getTarget(int i) {
      return target;
   }

   final void setTarget(int i, int label) {
      target = label;
   }

   public final void execute(ValueStack stack, CodeWriter writer) {
      writer.jump(target, stack);
      writer.append(this);
      writer.stack = null;
   }

   /**
    * Printed as an if on constant true: the code editor reads a line that starts with a jump's
    * mnemonic as bytecode.
    */
   final void print(PrintStream out) {
      out.println("if (true) goto " + target + ";");
   }
}
