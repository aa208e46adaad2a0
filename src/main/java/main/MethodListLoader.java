/*
 * Sets the method list title from string 60, clears the old rows, and appends every method name of
 * the current classFile with icon 5.
 */
package main;

final class MethodListLoader implements Runnable {
   private final Main midlet;

   MethodListLoader(Main midlet) {
      this.midlet = midlet;
   }

   public final void run() {
      this.midlet.methodList.setTitle(this.midlet.strings.get("60"));
      this.midlet.methodList.deleteAll();
      String[] methodNames = this.midlet.classFile.getMethodNames();

      for(int i = 0; i < methodNames.length; ++i) {
         this.midlet.methodList.append(methodNames[i], this.midlet.icons[5]);
      }

   }
}
