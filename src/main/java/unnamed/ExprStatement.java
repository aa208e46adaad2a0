package unnamed;

import java.io.PrintStream;

/**
 * An expression evaluated for its effect: an assignment or a call.
 */
final class ExprStatement extends Indent {
   final Expression expression;

   ExprStatement(Expression expression) {
      this.expression = expression;
   }

   public final void print(PrintStream out, int level) {
      out.println(Indent.pad(level) + expression + ";");
   }
}
