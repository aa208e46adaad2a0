/*
 * Drives the emulated editor end to end. Each test copies a compiled sample class under e/, walks
 * the file browser to it, and opens it in the class menu. From there it renames, adds and deletes
 * methods, sets stack and local limits, saves, and checks the file with javap or by comparing its
 * bytes. The helpers keep the order the screens need: browseTo waits for the browser's listing
 * before pressing anything, openClass waits for the class menu, and every press is followed by a
 * waitFor on the screen it leads to.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sample.Handles;
import sample.Shapes;

public class ClassEditorTest {
   /**
    * Loads class bytes in a loader of their own, as a JVM would.
    */
   static Class load(String name, final byte[] data) throws Exception {
      // The null parent means sample classes are not found on the test classpath, so loadClass
      // reaches findClass and defines the given bytes instead.
      return new ClassLoader(null) {
         protected Class findClass(String n) {
            return defineClass(n, data, 0, data.length);
         }
      }.loadClass(name);
   }

   /**
    * From the class menu, a class search or the browser, goes to the given folder of e/.
    */
   static List browseTo(Main midlet, String folder) throws Exception {
      // From the class menu or a search list, the key-29 command goes back to the browser; the
      // tests also use it to go up a folder.
      if (Emulator.current() == midlet.mainList || Emulator.current() instanceof ClassSearchList) {
         Emulator.press(Emulator.current(), midlet.strings.get("29"));
      }
      FileBrowser browser = (FileBrowser)Emulator.waitFor(FileBrowser.class);
      // A new browser lists its folder on a thread of its own; a press before it ends would race it.
      for (int i = 0, size = -1; i < 200 && (browser.size() == 0 || browser.size() != size); i++) {
         size = browser.size();
         Thread.sleep(50);
      }
      // Goes up until the root, where e/ is listed, so any starting folder works.
      while (!midlet.currentDir.equals("/")) {
         Emulator.press(browser, midlet.strings.get("29"));
      }
      Emulator.choose(browser, "e/");
      if (folder.length() > 0) {
         Emulator.choose(browser, folder);
      }
      return browser;
   }

   static void openClass(Main midlet, String folder, String name) throws Exception {
      Emulator.choose(browseTo(midlet, folder), name);
      Emulator.waitFor(midlet.mainList);
   }

   /**
    * Fills the first text field whose label starts with label, and throws if there is none.
    */
   static void setField(Form form, String label, String value) {
      for (int i = 0; i < form.size(); i++) {
         if (form.get(i) instanceof TextField && ((TextField)form.get(i)).getLabel().startsWith(label)) {
            ((TextField)form.get(i)).setString(value);
            return;
         }
      }
      throw new AssertionError("no field " + label);
   }

   @Test
   public void browsesOpensEditsMethodsAndSaves() throws Exception {
      Main midlet = Emulator.start();
      File file = Emulator.putClass(Shapes.class, "edit/Shapes.class");
      // Inside e/, row 0 is ".." and the new folder edit/ is listed below it; going up then shows
      // the root's c/ and e/.
      List browser = browseTo(midlet, "");
      assertEquals("..", browser.getString(0));
      boolean listed = false;
      for (int i = 1; i < browser.size(); i++) {
         listed |= browser.getString(i).equals("edit/");
      }
      assertTrue(listed);
      Emulator.press(browser, midlet.strings.get("29"));
      assertEquals("c/", browser.getString(0));
      assertEquals("e/", browser.getString(1));

      openClass(midlet, "edit/", "Shapes.class");
      assertEquals("Shapes.class", midlet.mainList.getTitle());
      Emulator.choose(midlet.mainList, midlet.strings.get("60"));
      Emulator.waitFor(midlet.methodList);
      assertEquals("area", midlet.methodList.getString(1));

      Emulator.choose(midlet.methodList, "area");
      Form editor = (Form)Emulator.waitFor(MethodEditor.class);
      setField(editor, "Name", "surface");
      ((javax.microedition.lcdui.ChoiceGroup)editor.get(0)).setSelectedIndex(3, true);
      Emulator.press(editor, midlet.strings.get("27"));
      Emulator.waitFor(midlet.methodList);
      assertEquals("surface", midlet.methodList.getString(1));

      Emulator.press(midlet.methodList, midlet.strings.get("79"));
      Form adder = (Form)Emulator.waitFor(MethodEditor.class);
      setField(adder, "Name", "added");
      ((javax.microedition.lcdui.ChoiceGroup)adder.get(0)).setSelectedIndex(3, true);
      Emulator.press(adder, midlet.strings.get("27"));
      Emulator.waitFor(midlet.methodList);

      // Row 2 holds grow; after the key-80 command, main moves up into row 2, and javap later
      // confirms that grow is gone.
      midlet.methodList.setSelectedIndex(2, true);
      assertEquals("grow", midlet.methodList.getString(2));
      Emulator.press(midlet.methodList, midlet.strings.get("80"));
      assertEquals("main", midlet.methodList.getString(2));

      midlet.methodList.setSelectedIndex(2, true);
      // Key 89 opens the limits form for main, and the saved file must show stack=9 and locals=7
      // for it.
      Emulator.press(midlet.methodList, midlet.strings.get("89"));
      Form limits = (Form)Emulator.waitFor(MaxStackLocalsForm.class);
      setField(limits, "MaxStack", "9");
      setField(limits, "MaxLocals", "7");
      Emulator.press(limits, midlet.strings.get("27"));
      Emulator.waitFor(midlet.methodList);
      Emulator.press(midlet.methodList, midlet.strings.get("29"));
      Emulator.waitFor(midlet.mainList);
      Emulator.choose(midlet.mainList, midlet.strings.get("87"));
      // A save reports string 75 followed by the class's path.
      assertEquals(midlet.strings.get("75") + midlet.path, Emulator.dismissAlert());
      Emulator.waitFor(midlet.mainList);

      String javap = Emulator.javap(file);
      assertTrue(javap, javap.contains("public static int surface(int, int);"));
      assertTrue(javap.contains("static void added()"));
      assertTrue(!javap.contains(" area(") && !javap.contains("grow()"));
      assertTrue(javap.contains("stack=9, locals=7, args_size=1"));
   }

   /**
    * Also a class whose pool holds method handle, method type and invoke-dynamic entries.
    */
   @Test
   public void savesAnUneditedClassByteForByte() throws Exception {
      Main midlet = Emulator.start();
      Class[] classes = {Shapes.class, Handles.class};
      // Each class goes into same/ and is saved without edits; the file must come back byte for
      // byte, including a pool with method handle, method type and invoke-dynamic entries.
      for (int i = 0; i < classes.length; i++) {
         String name = classes[i].getSimpleName() + ".class";
         File file = Emulator.putClass(classes[i], "same/" + name);
         byte[] before = Emulator.read(file);
         openClass(midlet, "same/", name);
         Emulator.choose(midlet.mainList, midlet.strings.get("87"));
         assertEquals(midlet.strings.get("75") + midlet.path, Emulator.dismissAlert());
         Emulator.waitFor(midlet.mainList);
         assertArrayEquals(before, Emulator.read(file));
      }
   }

   @Test
   public void helpShowsEachSection() throws Exception {
      Main midlet = Emulator.start();
      Emulator.putClass(Shapes.class, "help/Shapes.class");
      openClass(midlet, "help/", "Shapes.class");
      Emulator.choose(midlet.mainList, midlet.strings.get("88"));
      List help = (List)Emulator.waitForTitle(midlet.strings.get("88"));
      // Each section title opens a form with the same title, and back returns to the help list,
      // which is awaited before the next choice.
      for (int i = 0; i < HelpStrings.sectionTitles.length; i++) {
         Emulator.waitFor(help);
         Emulator.choose(help, HelpStrings.sectionTitles[i]);
         Displayable page = Emulator.waitFor(Form.class);
         assertEquals(HelpStrings.sectionTitles[i], page.getTitle());
         Emulator.press(page, midlet.strings.get("29"));
      }
      Emulator.waitFor(help);
      Emulator.press(help, midlet.strings.get("29"));
      Emulator.waitFor(midlet.mainList);
   }
}
