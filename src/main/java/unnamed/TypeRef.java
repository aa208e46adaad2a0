package unnamed;

/**
 * A type by name: a class in slash or dot form, or a descriptor such as "I" or "[Ljava/lang/String;".
 */
public final class TypeRef {
   public final String className;
   public final boolean isInterface;

   public TypeRef(String className) {
      this(className, false);
   }

   public TypeRef(String className, boolean isInterface) {
      this.className = className;
      this.isInterface = isInterface;
   }
}
