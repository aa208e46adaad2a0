/*
 * Clears the midlet's field list and appends each field name of the current classFile with icon 4,
 * in the order getFieldNames returns them.
 */
package main;

final class FieldListLoader implements Runnable {
   private final Main midlet;

   FieldListLoader(Main midlet) {
      this.midlet = midlet;
   }

   public final void run() {
      this.midlet.fieldList.deleteAll();
      String[] fieldNames = this.midlet.classFile.getFieldNames();

      for(int i = 0; i < fieldNames.length; ++i) {
         this.midlet.fieldList.append(fieldNames[i], this.midlet.icons[4]);
      }

   }
}
