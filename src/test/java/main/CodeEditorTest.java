/*
 * Exercises the code and constant editors on sample.Codes. A method's code is opened on an
 * EditorCanvas, which is driven through reflection on keyPressed, while its TextEditor lines are
 * read or changed directly. Saves go through the class menu, and the saved bytes are then run in a
 * class loader of their own so the result can be checked. Unedited saves must leave the file
 * byte-identical. The helpers wait on each screen a step leads to, and on the browser's own
 * listing thread, before acting on it.
 */
package main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import sample.Codes;
import unnamed.EditorCanvas;
import unnamed.TextEditor;

public class CodeEditorTest {
   static void key(Displayable canvas, int code) throws Exception {
      // keyPressed is not public, so it is called by reflection with setAccessible.
      Method keyPressed = EditorCanvas.class.getDeclaredMethod("keyPressed", new Class[]{int.class});
      keyPressed.setAccessible(true);
      keyPressed.invoke(canvas, new Object[]{new Integer(code)});
   }

   static Vector lines(Displayable canvas) throws Exception {
      Field editor = EditorCanvas.class.getDeclaredField("editor");
      editor.setAccessible(true);
      // Returns the editor's own Vector, so changes made here are what the editor later saves.
      return ((TextEditor)editor.get(canvas)).lines;
   }

   /**
    * Waits until a file browser's own listing thread has put the row in.
    */
   static void waitForRow(List list, String row) throws Exception {
      // Polls for about five seconds, 200 times 25 ms, and returns either way.
      for (int i = 0; i < 200; i++) {
         for (int j = 0; j < list.size(); j++) {
            if (row.equals(list.getString(j))) {
               return;
            }
         }
         Thread.sleep(25);
      }
   }

   /**
    * Opens Codes.class in the folder, once the browser left from the class menu has listed it.
    */
   static void open(Main midlet, String folder) throws Exception {
      // From the class menu, goes back to the browser and waits until its listing shows
      // Codes.class before openClass picks it.
      if (Emulator.current() == midlet.mainList) {
         Emulator.press(midlet.mainList, midlet.strings.get("29"));
         waitForRow((List)Emulator.waitFor(FileBrowser.class), "Codes.class");
      }
      ClassEditorTest.openClass(midlet, folder, "Codes.class");
   }

   /**
    * Opens the method on that row of the method list in the code editor.
    */
   static Displayable openCode(Main midlet, int row) throws Exception {
      Emulator.waitFor(midlet.methodList);
      midlet.methodList.setSelectedIndex(row, true);
      Emulator.press(midlet.methodList, midlet.strings.get("90"));
      return Emulator.waitFor(EditorCanvas.class);
   }

   static void menu(Main midlet, Displayable canvas, String item) throws Exception {
      // Key code -6 opens codeEditor.menu, which is awaited before the item is chosen by its text.
      key(canvas, -6);
      Emulator.waitFor(midlet.codeEditor.menu);
      Emulator.choose(midlet.codeEditor.menu, midlet.strings.get(item));
   }

   /**
    * The second field is left alone when second is null; OK then submits the form.
    */
   static void fill(Form form, String first, String second) throws Exception {
      ((TextField)form.get(0)).setString(first);
      if (second != null) {
         ((TextField)form.get(1)).setString(second);
      }
      Emulator.press(form, "OK");
   }

   /**
    * Backs out to the class menu if needed, saves with key 87, dismisses the report, then loads
    * the file's bytes afresh and calls the named static no-argument method.
    */
   static Object saveAndRun(Main midlet, File file, String method) throws Exception {
      if (Emulator.current() == midlet.methodList) {
         Emulator.press(midlet.methodList, midlet.strings.get("29"));
      }
      Emulator.waitFor(midlet.mainList);
      Emulator.choose(midlet.mainList, midlet.strings.get("87"));
      Emulator.dismissAlert();
      Emulator.waitFor(midlet.mainList);
      return ClassEditorTest.load("sample.Codes", Emulator.read(file)).getMethod(method, new Class[0]).invoke(null, new Object[0]);
   }

   @Test
   public void editsCodeSavesAndRuns() throws Exception {
      Main midlet = Emulator.start();
      File file = Emulator.putClass(Codes.class, "code/Codes.class");
      byte[] before = Emulator.read(file);
      open(midlet, "code/");
      Emulator.choose(midlet.mainList, midlet.strings.get("60"));
      Displayable canvas = openCode(midlet, 1);
      // Switch cases are shown as value:label pairs after the default label.
      assertTrue(lines(canvas).contains("  tableswitch Label69 0:Label36,1:Label47,2:Label58"));
      menu(midlet, canvas, "87");
      Emulator.waitFor(midlet.methodList);
      // Saving from the code editor returns to the method list and drops the editor.
      assertNull(midlet.codeEditor);
      assertEquals("hello!112", saveAndRun(midlet, file, "run"));
      assertArrayEquals(before, Emulator.read(file));

      Emulator.choose(midlet.mainList, midlet.strings.get("60"));
      canvas = openCode(midlet, 1);
      // After the keys 35, 35 and 56, a form takes a mnemonic; key 57 then shows an alert
      // describing it.
      key(canvas, 35);
      key(canvas, 35);
      key(canvas, 56);
      fill((Form)Emulator.waitFor(Form.class), "tableswitch", null);
      Emulator.waitFor(canvas);
      key(canvas, 57);
      String description = ((Alert)Emulator.waitFor(Alert.class)).getString();
      assertEquals("Mnemonic: tableswitch\nOpcode: 170\nLength: 25", description);
      Emulator.dismissAlert();
      Emulator.waitFor(canvas);
      // An unresolved label makes the save fail: after the alert, the editor still holds the bad
      // line and its generated labels, so the line is removed again by hand.
      lines(canvas).insertElementAt("  goto Nowhere", 0);
      menu(midlet, canvas, "87");
      Emulator.dismissAlert();
      assertEquals("  goto Nowhere", lines(canvas).elementAt(0));
      assertTrue(lines(canvas).contains("Label140:"));
      lines(canvas).removeElementAt(0);
      // Key 55 opens a two-field form of find and replace text, used here on a string and on an
      // instruction.
      key(canvas, 55);
      fill((Form)Emulator.waitFor(Form.class), "hello", "howdy");
      Emulator.waitFor(canvas);
      key(canvas, 55);
      fill((Form)Emulator.waitFor(Form.class), "bipush 7", "bipush 9");
      Emulator.waitFor(canvas);
      menu(midlet, canvas, "87");
      Emulator.waitFor(midlet.methodList);
      assertEquals("howdy!144", saveAndRun(midlet, file, "run"));
   }

   @Test
   public void exportsAndImportsCode() throws Exception {
      Main midlet = Emulator.start();
      Emulator.putClass(Codes.class, "io/Codes.class");
      open(midlet, "io/");
      Emulator.choose(midlet.mainList, midlet.strings.get("60"));
      Displayable canvas = openCode(midlet, 1);
      Vector shown = (Vector)lines(canvas).clone();
      // Command 101 writes the code to e/io/sample.Codes_1.i; the file begins with a header of
      // class name, method name and descriptor.
      menu(midlet, canvas, "101");
      assertEquals(midlet.strings.get("106") + "/e/io/sample.Codes_1.i", Emulator.dismissAlert());
      String export = new String(Emulator.read(new File(Emulator.ROOT_E, "io/sample.Codes_1.i")), "UTF-8");
      assertTrue(export.startsWith("sample.Codes run()Ljava/lang/String;\n"));
      // The lines are emptied to a single blank line so the import's effect shows; command 102
      // picks the file in the browser and must restore the exact lines.
      lines(canvas).removeAllElements();
      lines(canvas).addElement("");
      menu(midlet, canvas, "102");
      List browser = (List)Emulator.waitFor(FileBrowser.class);
      waitForRow(browser, "sample.Codes_1.i");
      Emulator.choose(browser, "sample.Codes_1.i");
      Emulator.waitFor(canvas);
      assertEquals(shown, lines(canvas));
      // Key code -7 leaves the editor for the method list.
      key(canvas, -7);
      Emulator.waitFor(midlet.methodList);
      Emulator.press(midlet.methodList, midlet.strings.get("29"));
      Emulator.waitFor(midlet.mainList);
   }

   @Test
   public void searchesMethodsByCode() throws Exception {
      Main midlet = Emulator.start();
      Emulator.putClass(Codes.class, "find/Codes.class");
      open(midlet, "find/");
      Emulator.choose(midlet.mainList, midlet.strings.get("60"));
      Emulator.waitFor(midlet.methodList);
      Emulator.press(midlet.methodList, midlet.strings.get("74"));
      // Command 74 keeps only the methods whose code contains the text; the list title leaves
      // string 60 once the search is done, which the loop waits for up to five seconds.
      fill((Form)Emulator.waitFor(Form.class), "invokevirtual", null);
      Emulator.waitFor(midlet.methodList);
      for (int i = 0; i < 200 && midlet.methodList.getTitle().equals(midlet.strings.get("60")); i++) {
         Thread.sleep(25);
      }
      assertEquals(2, midlet.methodList.size());
      assertEquals("run", midlet.methodList.getString(0));
      assertEquals("values", midlet.methodList.getString(1));
      Displayable canvas = openCode(midlet, 0);
      assertEquals("  ldc \"hello\"", lines(canvas).elementAt(0));
      key(canvas, -7);
      Emulator.waitFor(midlet.methodList);
      Emulator.press(midlet.methodList, midlet.strings.get("29"));
      Emulator.choose(midlet.mainList, midlet.strings.get("60"));
      // Reopening the method list from the class menu shows all three methods again.
      assertEquals(3, midlet.methodList.size());
      Emulator.press(midlet.methodList, midlet.strings.get("29"));
      Emulator.waitFor(midlet.mainList);
   }

   @Test
   public void editsConstantsSavesAndRuns() throws Exception {
      Main midlet = Emulator.start();
      File file = Emulator.putClass(Codes.class, "pool/Codes.class");
      byte[] before = Emulator.read(file);
      open(midlet, "pool/");
      // Command 100 opens the constant pool as editable lines; saving them unchanged must leave
      // the file byte-identical.
      Emulator.choose(midlet.mainList, midlet.strings.get("100"));
      Displayable canvas = Emulator.waitFor(EditorCanvas.class);
      menu(midlet, canvas, "87");
      Emulator.waitFor(midlet.mainList);
      assertEquals("text\n70000 1.5 123456789012 2.25", saveAndRun(midlet, file, "values"));
      assertArrayEquals(before, Emulator.read(file));

      Emulator.choose(midlet.mainList, midlet.strings.get("100"));
      canvas = Emulator.waitFor(EditorCanvas.class);
      Vector lines = lines(canvas);
      // The hex lines are read in full: 0x11170 is 70000 and 0x1234567 is 19088743, matching the
      // run results. ^n stands for a newline in Utf8 lines.
      String[][] edits = {{"Utf8_Info: text^n", "Utf8_Info: first^nthird^n"}, {"Integer_Info: 0x11170", "Integer_Info: 0x1234567"},
         {"Float_Info: 1.5", "Float_Info: 2.5"}, {"Long_Info: 123456789012", "Long_Info: -5"}, {"Double_Info: 2.25", "Double_Info: 0.125"}};
      for (int i = 0; i < edits.length; i++) {
         // A line that is missing gives indexOf -1, and setElementAt then throws, so each edited
         // line must be present.
         lines.setElementAt(edits[i][1], lines.indexOf(edits[i][0]));
      }
      menu(midlet, canvas, "87");
      assertEquals("first\nthird\n19088743 2.5 -5 0.125", saveAndRun(midlet, file, "values"));
   }
}
