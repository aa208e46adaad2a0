/*
 * Wraps one file path in a FileConnection that is opened on first use and then reused by every
 * operation. exists reports false on any failure, delete and create print a message to standard
 * error instead of throwing, and the two stream methods pass IOException to the caller.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/**
 * The file at a path such as "/e/dir/A.class", reached over FileConnection.
 */
final class ClassFile {
   private final String path;
   private FileConnection connection;

   ClassFile(String path) {
      this.path = path;
   }

   private FileConnection open() throws IOException {
      if (connection == null) {
         connection = (FileConnection)Connector.open("file://" + path);
      }
      return connection;
   }

   final boolean exists() {
      try {
         return open().exists();
      } catch (Exception e) {
         return false;
      }
   }

   final void delete() {
      try {
         open().delete();
      } catch (Exception e) {
         System.err.println(path + " cannot be deleted");
      }
   }

   final void create() {
      try {
         open().create();
      } catch (Exception e) {
         System.err.println(path + " cannot be created");
      }
   }

   final InputStream openInputStream() throws IOException {
      return open().openInputStream();
   }

   final OutputStream openOutputStream() throws IOException {
      return open().openOutputStream();
   }

   /**
    * The name after the last slash, e.g. "A.class".
    */
   final String getName() {
      // With no slash, lastIndexOf gives -1, so the whole path is returned.
      return path.substring(path.lastIndexOf('/') + 1);
   }

   public final String toString() {
      return path;
   }
}
