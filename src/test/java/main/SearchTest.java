/*
 * Copies sample classes into folder trees and jar files under e/, starts searches on them from the
 * file browser, and checks what comes back. A folder search fills a ClassSearchList with matching
 * paths relative to the searched folder. A jar search writes each matching class to a folder named
 * after the jar, keeping the entry's path. A match is found either by plain text or by a line of
 * bytecode as the disassembler shows it.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sample.Guarded;
import sample.Shapes;

/**
 * Class searches in a folder tree and in archives, started from the file browser.
 */
public class SearchTest {
   /**
    * An instruction in disassembled form; Shapes.main has it and Guarded does not, so it matches
    * the same classes as "println".
    */
   private static final String PRINT = "getstatic java/lang/System/out Ljava/io/PrintStream;";

   /**
    * Selects the row in the browser, starts a search there for the text and confirms it; returns
    * the text that the form offered.
    */
   private static String search(Main midlet, String row, String text) throws Exception {
      List browser = ClassEditorTest.browseTo(midlet, "");
      // If no row matches, the selection is left as it was.
      for (int i = 0; i < browser.size(); i++) {
         if (browser.getString(i).equals(row)) {
            browser.setSelectedIndex(i, true);
         }
      }
      Emulator.press(browser, midlet.strings.get("74"));
      Form form = (Form)Emulator.waitForTitle(midlet.strings.get("74"));
      assertEquals("/e/" + row, ((TextField)form.get(0)).getString());
      String offered = ((TextField)form.get(1)).getString();
      ((TextField)form.get(1)).setString(text);
      Emulator.press(form, midlet.strings.get("27"));
      return offered;
   }

   private static String listAfterScan(Main midlet, String row, String text) throws Exception {
      search(midlet, row, text);
      List found = (List)Emulator.waitFor(ClassSearchList.class);
      // The title starts with "Path:" while the scan runs; this polls for up to about 5 seconds
      // for it to change.
      for (int i = 0; i < 200 && found.getTitle().startsWith("Path:"); i++) {
         Thread.sleep(25);
      }
      assertFalse(found.getTitle().startsWith("Path:"));
      String[] rows = new String[found.size()];
      for (int i = 0; i < rows.length; i++) {
         rows[i] = found.getString(i);
      }
      // Rows are sorted because scan order is not fixed; the list's toString gives the "[x, y]"
      // form that the tests compare against.
      java.util.Arrays.sort(rows);
      return java.util.Arrays.asList(rows).toString();
   }

   private static void jar(File file, String[] names, Class[] classes) throws Exception {
      ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file));
      for (int i = 0; i < names.length; i++) {
         zip.putNextEntry(new ZipEntry(names[i]));
         // putClass is used only to get each class's bytes from scratch/; the entry name can
         // differ from the class's own path.
         zip.write(Emulator.read(Emulator.putClass(classes[i], "scratch/" + classes[i].getSimpleName() + ".class")));
      }
      zip.close();
   }

   private static void waitForFile(File file) throws Exception {
      for (int i = 0; i < 200 && !file.exists(); i++) {
         Thread.sleep(25);
      }
      // The file shows up as soon as it is written, so the extra 200 ms gives the other entries
      // time to be written too.
      Thread.sleep(200);
   }

   @Test
   public void findsClassesInAFolderTreeByTextAndByBytecode() throws Exception {
      Main midlet = Emulator.start();
      Emulator.putClass(Shapes.class, "tree/a/Shapes.class");
      Emulator.putClass(Guarded.class, "tree/a/b/Guarded.class");
      Emulator.putClass(Shapes.class, "tree/c/Shapes.class");
      Emulator.putClass(Guarded.class, "tree/Guarded.class");
      // Only the two Shapes copies use println; Guarded, both nested and at the top, is left out.
      assertEquals("[a/Shapes.class, c/Shapes.class]", listAfterScan(midlet, "tree/", "println"));
      assertEquals("[a/Shapes.class, c/Shapes.class]", listAfterScan(midlet, "tree/", PRINT));

      Emulator.choose((List)Emulator.current(), "c/Shapes.class");
      Emulator.waitFor(midlet.mainList);
      assertEquals("/e/tree/c/Shapes.class", midlet.path);
      assertEquals("Shapes.class", midlet.mainList.getTitle());
      // Method 0 is the constructor, so area comes second.
      assertEquals("area", midlet.classFile.getMethodName(1));

      // A .class file that cannot be read is not a match, and the scan goes on to its end.
      byte[] cut = new byte[20];
      // Only the first 20 bytes of the class are kept, so the file cannot be read as a class.
      System.arraycopy(Emulator.read(Emulator.putClass(Shapes.class, "broken/Shapes.class")), 0, cut, 0, cut.length);
      OutputStream out = new FileOutputStream(new File(Emulator.ROOT_E, "broken/Shapes.class"));
      out.write(cut);
      out.close();
      assertEquals("[]", listAfterScan(midlet, "broken/", PRINT));
      assertEquals(PRINT, search(midlet, "tree/", "println"));
      List running = (List)Emulator.waitFor(ClassSearchList.class);
      // The two commands are given while the scan may still be running, leaving its list.
      Emulator.press(running, midlet.strings.get("94"));
      Emulator.press(running, midlet.strings.get("29"));
   }

   @Test
   public void extractsMatchingClassesFromAJar() throws Exception {
      Main midlet = Emulator.start();
      Class[] classes = {Guarded.class, Shapes.class, Guarded.class, Shapes.class};
      // Only the two Shapes entries match; the one named "../evil/..." must not produce e/evil.
      jar(new File(Emulator.ROOT_E, "lib.jar"), new String[]{"sample/Guarded.class", "../evil/Shapes.class",
         "Guarded.class", "sample/deep/Shapes.class"}, classes);
      jar(new File(Emulator.ROOT_E, "code.jar"), new String[]{"a/Shapes.class", "b/Guarded.class",
         "c/Shapes.class"}, new Class[]{Shapes.class, Guarded.class, Shapes.class});

      search(midlet, "lib.jar", "println");
      waitForFile(new File(Emulator.ROOT_E, "lib/sample/deep/Shapes.class"));
      assertTrue(new File(Emulator.ROOT_E, "lib/sample/deep/Shapes.class").exists());
      // lib/ holds only sample/, so nothing from the "../evil/" entry was written inside it
      // either.
      assertEquals(1, new File(Emulator.ROOT_E, "lib").list().length);
      assertFalse(new File(Emulator.ROOT_E, "evil").exists());

      search(midlet, "code.jar", PRINT);
      waitForFile(new File(Emulator.ROOT_E, "code/c/Shapes.class"));
      assertTrue(new File(Emulator.ROOT_E, "code/a/Shapes.class").exists());
      // b/Guarded.class does not match, so no b folder is made.
      assertFalse(new File(Emulator.ROOT_E, "code/b").exists());
      Emulator.waitFor(FileBrowser.class);
   }
}
