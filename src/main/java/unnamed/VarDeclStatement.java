/*
 * Statement node of kind 1 that prints its name, then its owner scope once marked used, then ";".
 */
package unnamed;

import java.io.PrintStream;

class VarDeclStatement extends CodeBlock {
   private Scope owner;
   private boolean used = false;
   private String name;

   VarDeclStatement(int position, Scope owner, String name) {
      this.position = position;
      super.kind = 1;
      this.owner = owner;
      this.name = name;
   }

   /**
    * Matches only its own owner with depth above 1, and marks used only below 1000: depth 5
    * matches and marks, depth 1000 matches without marking, depth 1 never matches.
    */
   final boolean matchAndMark(Scope scope, int depth) {
      if (scope == this.owner && depth > 1) {
         if (depth < 1000) {
            this.used = true;
         }

         return true;
      } else {
         return false;
      }
   }

   public final void print(PrintStream out, int level) {
      out.print(Indent.pad(level) + this.name);
      if (this.used) {
         out.print(" " + this.owner);
      }

      out.println(";");
   }
}
