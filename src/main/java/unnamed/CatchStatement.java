/*
 * Models a catch clause in the generated source tree, with a body and either a declared exception
 * type and name or neither. declareLocals opens a CodeContext spanning the clause's start and end
 * offsets and hands it to the body, so variables declared inside are scoped to the clause. print
 * writes the header, then the body one indent level deeper between braces.
 */
package unnamed;

import java.io.PrintStream;

final class CatchStatement extends CodeBlock {
   private CodeBlock body;
   private String exceptionType;
   private Identifier exceptionName;
   private CodeContext exceptionVar;

   CatchStatement(CodeBlock body) {
      this.body = body;
   }

   /**
    * Used when the handler's type and variable name are known; the other constructor leaves both
    * null, and print then falls back to the context.
    */
   CatchStatement(CodeBlock body, String exceptionType, Identifier exceptionName) {
      this.body = body;
      this.exceptionType = exceptionType;
      this.exceptionName = exceptionName;
   }

   public final int getEndOffset() {
      // With no body the clause ends where it starts, so its span collapses to a single offset.
      return this.body != null ? this.body.getEndOffset() : this.getOffset();
   }

   public final void declareLocals(CodeContext context) {
      this.exceptionVar = new CodeContext(context, this.getStartOffset(), this.getEndOffset());
      if (this.body != null) {
         this.body.declareLocals(this.exceptionVar);
      }

   }

   public final void simplify() {
      if (this.body != null) {
         this.body.simplify();
      }

   }

   /**
    * A clause without a body reports 1; otherwise the body's count is passed through unchanged.
    */
   public final int getVarCount() {
      return this.body == null ? 1 : this.body.getVarCount();
   }

   public final void print(PrintStream out, int level) {
      out.print(Indent.pad(level) + "catch (");
      // Without a declared type, the context from declareLocals is printed, so declareLocals must
      // run before print.
      if (this.exceptionType == null) {
         out.print(this.exceptionVar);
      } else {
         out.print(this.exceptionType + " " + this.exceptionName);
      }

      out.println(")");
      out.println(Indent.pad(level) + "{");
      if (this.body != null) {
         this.body.print(out, level + 1, true);
      }

      out.println(Indent.pad(level) + "}");
   }
}
