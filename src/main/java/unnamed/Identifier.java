package unnamed;

/**
 * The name of a variable, e.g. a caught exception's.
 */
final class Identifier {
   private final String name;

   Identifier(String name) {
      this.name = name;
   }

   public final String toString() {
      return name;
   }
}
