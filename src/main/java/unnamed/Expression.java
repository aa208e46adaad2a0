package unnamed;

import java.io.PrintStream;

/**
 * A value with its arguments. As a node it is a value left on the stack for the instruction
 * after it, printed as "push value;".
 */
class Expression extends Indent {
   private Value value;
   private final Expression[] arguments;

   /**
    * arguments may be null for none.
    */
   Expression(Value value, Expression[] arguments) {
      this.value = value;
      this.arguments = arguments;
   }

   final Value getValue() {
      return value;
   }

   final Expression cast(String type) {
      value = value.cast(type);
      return this;
   }

   public String toString() {
      if (arguments == null || arguments.length == 0) {
         return value.toString();
      }
      StringBuffer buffer = new StringBuffer().append(value).append('(');
      for (int i = 0; i < arguments.length; i++) {
         buffer.append(i > 0 ? ", " : "").append(arguments[i]);
      }
      return buffer.append(')').toString();
   }

   public void print(PrintStream out, int level) {
      out.println(Indent.pad(level) + "push " + this + ";");
   }
}
