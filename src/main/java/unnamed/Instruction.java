package unnamed;

import java.io.PrintStream;

/**
 * A bytecode instruction. Run on the value stack, one that pushes a value leaves no node; one
 * that pushes nothing stays in the code, after a "push" line for each value it takes that is not
 * on the stack already.
 */
abstract class Instruction extends Node {
   int length;

   Instruction(int position, int length) {
      this.position = position;
      this.length = length;
   }

   public int getPopCount() {
      return 0;
   }

   public int getPushCount() {
      return 0;
   }

   public ValueStack applyStack(ValueStack stack) {
      return stack;
   }

   public void setConstantPool(ClassContext context, LocalVariables locals) {
   }

   public void execute(ValueStack stack, CodeWriter writer) {
      stack = writer.ensure(stack, getPopCount());
      boolean statement = getPushCount() == 0;
      for (int i = getPopCount() - 1; statement && i >= 0; i--) {
         if (!CodeWriter.PUSHED.equals(stack.valueAt(i).toString())) {
            writer.append(new Expression(stack.valueAt(i), null).at(position));
         }
      }
      writer.stack = applyStack(stack);
      if (statement) {
         writer.append(this);
      }
   }

   /**
    * The offset of the next instruction.
    */
   int getTarget(int index) {
      return position + length;
   }

   public void print(PrintStream out, int level) {
      out.print(Indent.pad(level));
      print(out);
   }

   abstract void print(PrintStream out);
}
