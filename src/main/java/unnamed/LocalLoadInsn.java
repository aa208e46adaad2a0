package unnamed;

/**
 * A read of a local variable, named as the locals table names it at position.
 */
final class LocalLoadInsn extends Value {
   private final LocalVariables locals;
   final int index;
   private final int position;

   LocalLoadInsn(LocalVariables locals, int index, int position) {
      this.locals = locals;
      this.index = index;
      this.position = position;
      Scope scope = locals.find(index, position);
      this.type = scope != null ? scope.type : "I";
   }

   public final String toString() {
      return locals.getName(index, position);
   }
}
