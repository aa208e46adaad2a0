package unnamed;

import java.io.PrintStream;

final class CatchStatement extends CodeBlock {
   private CodeBlock body;
   private String exceptionType;
   private Identifier exceptionName;
   private CodeContext exceptionVar;

   /**
    * body may be null, and every method below has a fallback for that case.
    */
   CatchStatement(CodeBlock body) {
      this.body = body;
   }

   CatchStatement(CodeBlock body, String exceptionType, Identifier exceptionName) {
      this.body = body;
      this.exceptionType = exceptionType;
      this.exceptionName = exceptionName;
   }

   public final int getMaxStack() {
      // Without a body, the catch's own offset stands in.
      return this.body != null ? this.body.getMaxStack() : this.getOffset();
   }

   public final void allocateVar(CodeContext context) {
      // A child context starting at this catch's offset receives the body's allocations.
      this.exceptionVar = new CodeContext(context, this.getStartOffset(), this.getMaxStack());
      if (this.body != null) {
         this.body.allocateVar(this.exceptionVar);
      }

   }

   public final void finishBody() {
      if (this.body != null) {
         this.body.finishBody();
      }

   }

   public final int getLocalCount() {
      // A bodiless catch counts as one local.
      return this.body == null ? 1 : this.body.getLocalCount();
   }

   public final void print(PrintStream out, int level) {
      out.print(new StringBuffer().append(Indent.spaces(level)).append("catch (").toString());
      // Without a declared type, the context from allocateVar is printed, so allocateVar must run
      // before print.
      if (this.exceptionType == null) {
         out.print(this.exceptionVar);
      } else {
         out.print(new StringBuffer().append(this.exceptionType).append(" ").append(this.exceptionName).toString());
      }

      out.println(")");
      out.println(new StringBuffer().append(Indent.spaces(level)).append("{").toString());
      if (this.body != null) {
         this.body.printBody(out, level + 1, true);
      }

      out.println(new StringBuffer().append(Indent.spaces(level)).append("}").toString());
   }
}
