package unnamed;

import java.io.IOException;
import java.io.PrintStream;

public final class ClassFileConverter {
   public static void convertClassFile(String path) {
      // Other paths are ignored without any message.
      if (path.endsWith(".class")) {
         ClassFile classFile = new ClassFile(path);
         // Drops the six characters of ".class", so "a/B.class" becomes "a/B.java".
         String javaPath = path.substring(0, path.length() - 6) + ".java";
         ClassFile javaFile;
         // The output file is prepared before the input is read, so it is created even when
         // reading later fails.
         if ((javaFile = new ClassFile(javaPath)).exists()) {
            javaFile.delete();
         }

         javaFile.create();
         ClassContext context = null;
         ByteReader reader = null;

         try {
            reader = new ByteReader(classFile.openInputStream());
            context = new ClassContext(reader, classFile.getName());
         } catch (ClassFormatException e) {
            e.printStackTrace();
            System.err.println(path + " is not a valid Java .class file");
         } catch (IOException e) {
            System.err.println(path + " cannot be read");
         } finally {
            // The reader is closed whether or not parsing succeeded; an error while closing is
            // ignored.
            try {
               if (reader != null) {
                  reader.close();
               }
            } catch (IOException e) {
            }
         }

         if (context == null) {
            return;
         }

         context.decompile();

         try {
            PrintStream out = new PrintStream(new FileOutput(javaFile.openOutputStream()));
            context.print(out);
            out.close();
         } catch (IOException e) {
            System.err.println(javaFile + " cannot be written");
         }
      }

   }

   ClassFileConverter() {
   }
}
