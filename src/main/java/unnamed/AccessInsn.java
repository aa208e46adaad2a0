package unnamed;

/**
 * A member of a value: a field, or an array's length.
 */
final class AccessInsn extends Value {
   private final Value object;
   private final String member;

   AccessInsn(String type, Value object, String member, int precedence) {
      this.type = type;
      this.object = object;
      this.member = member;
      this.precedence = precedence;
   }

   public final String toString() {
      return Value.wrap(object, precedence) + member;
   }
}
