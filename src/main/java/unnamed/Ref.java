/*
 * An assignment expression, built on its target and printed as "target = value".
 */
package unnamed;

/**
 * An assignment of value to target.
 */
final class Ref extends Expression {
   final Value target;
   final Expression value;

   Ref(Value target, Expression value) {
      super(target, null);
      this.target = target;
      this.value = value;
   }

   public final String toString() {
      return target + " = " + value;
   }
}
