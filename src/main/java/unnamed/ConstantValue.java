package unnamed;

/**
 * A value given by its text, e.g. an operation on other values.
 */
final class ConstantValue extends Value {
   String text;

   ConstantValue(String type, String text) {
      this.type = type;
      this.text = text;
   }

   public final String toString() {
      return text;
   }
}
