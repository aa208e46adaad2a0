package unnamed;

/**
 * A field of owner, with its type as a descriptor.
 */
public final class FieldRef {
   public final TypeRef type;
   public final String name;
   public final TypeRef owner;

   public FieldRef(TypeRef type, String name, TypeRef owner) {
      this.type = type;
      this.name = name;
      this.owner = owner;
   }
}
