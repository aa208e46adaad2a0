package unnamed;

/**
 * A method of owner, with its return and argument types as descriptors.
 */
public final class MethodRef {
   public final TypeRef owner;
   public final TypeRef returnType;
   public final String name;
   public final TypeRef[] argumentTypes;

   public MethodRef(TypeRef owner, TypeRef returnType, String name, TypeRef[] argumentTypes) {
      this.owner = owner;
      this.returnType = returnType;
      this.name = name;
      this.argumentTypes = argumentTypes;
   }
}
