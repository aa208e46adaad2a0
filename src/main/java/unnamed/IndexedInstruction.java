package unnamed;

/**
 * An instruction with an operand: a local, a pool index or a number; target is a jump's.
 */
abstract class IndexedInstruction extends Instruction {
   int index;
   int target = -1;

   IndexedInstruction(int position, int length, int index) {
      super(position, length);
      this.index = index;
   }

   public int getSize() {
      return 1;
   }

   public int getEntry(int i) {
      return index;
   }

   public void setEntry(int i, int value) {
      index = value;
   }
}
