/*
 * Writes the midlet's current classFile to a path on the file system, creating the file first if
 * it does not exist. On success it clears classFile and shows a confirmation alert naming the
 * path. IOExceptions are swallowed, so a failed save shows nothing and leaves classFile set.
 */
package main;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class ClassFileSaver implements Runnable {
   private final String path;
   private final Main midlet;

   ClassFileSaver(Main midlet, String path) {
      this.midlet = midlet;
      this.path = path;
   }

   public final void run() {
      FileConnection fileConnection = null;
      DataOutputStream dataOutputStream = null;
      try {
         if (!(fileConnection = (FileConnection)Connector.open("file://" + this.path)).exists()) {
            fileConnection.create();
         }

         dataOutputStream = fileConnection.openDataOutputStream();
         this.midlet.classFile.write(dataOutputStream);
         dataOutputStream.close();
         fileConnection.close();
         // classFile is cleared only after the write and both closes have succeeded, so the model
         // has to be loaded again before any further edit.
         this.midlet.classFile = null;
         this.midlet.display.setCurrent(new Alert(null, this.midlet.strings.get("75") + this.path, null, AlertType.CONFIRMATION));
      } catch (IOException e) {
      } finally {
         try {
            if (dataOutputStream != null) {
               dataOutputStream.close();
            }
            if (fileConnection != null) {
               fileConnection.close();
            }
         } catch (IOException e) {
         }
      }
   }
}
