package unnamed;

/**
 * The label of a code offset that a jump leads to; its label is the offset.
 */
final class BranchTarget extends LabelNode {
   BranchTarget(int offset) {
      super(null);
      position = offset;
      label = offset;
   }
}
