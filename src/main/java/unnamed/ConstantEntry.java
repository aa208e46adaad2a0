package unnamed;

/**
 * An entry of the constant pool as the decompiler reads it.
 */
abstract class ConstantEntry {
   /**
    * The pool slots the entry takes: 2 for long and double.
    */
   int getSize() {
      return 1;
   }

   /**
    * The type of the value, or null for an entry that is no value.
    */
   String getDescriptor() {
      return null;
   }

   String getName() {
      return toString();
   }

   /**
    * The entry this one names, e.g. the name of a class entry.
    */
   ConstantEntry getReferencedEntry() {
      return this;
   }
}
