package unnamed;

/**
 * An instruction that ends its path: no code runs after it until a label.
 */
abstract class ValueInstruction extends Instruction {
   ValueInstruction(int position, int length) {
      super(position, length);
   }

   public void execute(ValueStack stack, CodeWriter writer) {
      super.execute(stack, writer);
      writer.stack = null;
   }
}
