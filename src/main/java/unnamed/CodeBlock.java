package unnamed;

import java.io.PrintStream;
import java.util.Vector;

/**
 * The nodes of a code range, from its offset to its end, and the base of the statements that
 * hold blocks. target is where control goes after the block.
 */
class CodeBlock extends Indent {
   Vector nodes = new Vector();
   int end;
   int target = -1;
   int depth;
   /** 1 for a declaration. */
   int kind;

   CodeBlock setStart(Node node) {
      position = node.getOffset();
      return this;
   }

   CodeBlock setEnd(Node node) {
      end = node.getOffset();
      return this;
   }

   /**
    * The block starts where node does.
    */
   final void link(Node node) {
      position = node.getOffset();
   }

   /**
    * The block ends, and goes on, where body does.
    */
   final void attach(CodeBlock body) {
      end = body.getEndOffset();
      target = body.getTarget(0);
   }

   void enter() {
      depth++;
   }

   void leave() {
      depth--;
   }

   int getTargetCount() {
      return 1;
   }

   int getTarget(int index) {
      return target;
   }

   void setTarget(int index, int label) {
      target = label;
   }

   public int getEndOffset() {
      return end;
   }

   /**
    * Lets the inner blocks declare their locals first, then declares here those that start in
    * the block.
    */
   public void declareLocals(CodeContext context) {
      for (int i = 0; i < nodes.size(); i++) {
         if (nodes.elementAt(i) instanceof CodeBlock && ((CodeBlock)nodes.elementAt(i)).kind != 1) {
            ((CodeBlock)nodes.elementAt(i)).declareLocals(context);
         }
      }
      context.declare(this);
   }

   public void simplify() {
      for (int i = 0; i < nodes.size(); i++) {
         ((Node)nodes.elementAt(i)).simplify();
      }
   }

   /**
    * The locals declared in the block and the blocks in it.
    */
   public int getVarCount() {
      int count = 0;
      for (int i = 0; i < nodes.size(); i++) {
         if (nodes.elementAt(i) instanceof CodeBlock) {
            CodeBlock block = (CodeBlock)nodes.elementAt(i);
            count += block.kind == 1 ? 1 : block.getVarCount();
         }
      }
      return count;
   }

   /**
    * As a statement, the block prints in braces.
    */
   public void print(PrintStream out, int level) {
      print(out, level + 1, false);
   }

   /**
    * Prints the nodes at level; inner leaves out the braces, which the caller has printed.
    */
   public void print(PrintStream out, int level, boolean inner) {
      if (!inner) {
         out.println(Indent.pad(level - 1) + "{");
      }
      for (int i = 0; i < nodes.size(); i++) {
         ((Node)nodes.elementAt(i)).print(out, level);
      }
      if (!inner) {
         out.println(Indent.pad(level - 1) + "}");
      }
   }
}
