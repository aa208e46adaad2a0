package unnamed;

/**
 * A value on the operand stack: its type descriptor, and how tightly its text binds (30 for a
 * name or literal, 26 for member access, down to 2 for an assignment).
 */
abstract class Value {
   String type;
   int precedence = 30;

   Value cast(String type) {
      return this;
   }

   /**
    * The value's text, in parentheses when it binds less tightly than precedence.
    */
   static String wrap(Value value, int precedence) {
      return value.precedence < precedence ? "(" + value + ")" : value.toString();
   }
}
