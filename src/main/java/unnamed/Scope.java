package unnamed;

/**
 * A local variable over the code range where it holds its value.
 */
final class Scope {
   final int index;
   int start;
   int end;
   String name;
   String type;
   /** 'P' a parameter or this, 'C' a caught exception, 'T' a temporary, 0 a plain local. */
   char kind;

   Scope(int index, int start, int end, String name, String type) {
      this.index = index;
      this.start = start;
      this.end = end;
      this.name = name;
      this.type = type;
   }

   public final String toString() {
      return name;
   }
}
