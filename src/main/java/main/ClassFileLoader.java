/*
 * Reads a class file from the device file system into the midlet's shared classFile model, meant
 * to run on its own thread. run opens a file URL built from the stored path and hands a data
 * stream to classFile.read, then closes the stream and the connection. An IOException during open
 * or read is dropped silently, so classFile is left in whatever state the read reached.
 */
package main;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

final class ClassFileLoader implements Runnable {
   private final String path;
   private final Main midlet;

   ClassFileLoader(Main midlet, String path) {
      this.midlet = midlet;
      this.path = path;
   }

   public final void run() {
      FileConnection fileConnection = null;
      DataInputStream dataInputStream = null;
      try {
         fileConnection = (FileConnection)Connector.open("file://" + this.path);
         dataInputStream = fileConnection.openDataInputStream();
         // classFile must already be set on the midlet before run starts; this loader only fills
         // the existing model and never creates one.
         this.midlet.classFile.read(dataInputStream);
      } catch (IOException e) {
      } finally {
         try {
            if (dataInputStream != null) {
               dataInputStream.close();
            }
            if (fileConnection != null) {
               fileConnection.close();
            }
         } catch (IOException e) {
         }
      }
   }
}
