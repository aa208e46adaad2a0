package unnamed;

import java.io.IOException;

/**
 * A class entry, which holds the index of the class's name, e.g. "java/lang/Error".
 */
final class ClassEntry extends ConstantEntry {
   private final ClassContext pool;
   private final int nameIndex;

   ClassEntry(ByteReader in, ClassContext pool) throws IOException {
      this.pool = pool;
      this.nameIndex = in.readIndex();
   }

   final ConstantEntry getReferencedEntry() {
      return pool.constants[nameIndex];
   }

   /**
    * The class's name in source form, e.g. "java.lang.Error" or "int[]".
    */
   public final String toString() {
      String name = getReferencedEntry().toString();
      return name.startsWith("[") ? ClassContext.typeName(name) : name.replace('/', '.');
   }
}
