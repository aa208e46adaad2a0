package unnamed;

/**
 * A literal pushed by a constant instruction.
 */
final class ConstantInsn extends Value {
   private final int position;
   private final String text;

   ConstantInsn(int position, int length, String type, String text) {
      this.position = position;
      this.type = type;
      this.text = text;
   }

   /**
    * As a boolean, 0 reads false and any other int true.
    */
   final Value cast(String type) {
      if (type.equals("Z") && this.type.equals("I")) {
         return new ConstantInsn(position, 0, type, text.equals("0") ? "false" : "true");
      }
      return this;
   }

   public final String toString() {
      return type.equals("J") ? text + "L" : type.equals("F") ? text + "F" : text;
   }
}
