package unnamed;

import java.io.PrintStream;

/**
 * A label line, "12:", shown while something jumps to it.
 */
class LabelNode extends Indent {
   private final String name;

   /**
    * name is printed in place of the label number when it is not null.
    */
   LabelNode(String name) {
      this.name = name;
   }

   public final void print(PrintStream out, int level) {
      if (getReferenceCount() > 0) {
         out.println(Indent.pad(level - 1) + (name != null ? name : String.valueOf(label)) + ":");
      }
   }
}
