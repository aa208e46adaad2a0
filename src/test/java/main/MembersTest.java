/*
 * Renames a field, changes its flags, adds and deletes fields, and edits, adds and deletes
 * exception-table entries, each time through the MIDlet's screens as a user would. Each test then
 * saves through the class menu and checks the result twice: in the text that javap prints, and by
 * loading the saved bytes as a class. All labels are looked up in the MIDlet's string table by
 * key, so the tests follow whatever text it holds.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;

import org.junit.Test;

import sample.Guarded;
import sample.Shapes;

/**
 * Fields and exception tables, edited from the class menu and saved.
 */
public class MembersTest {
   /**
    * From the given list, back to the class menu and Save.
    */
   private static void save(Main midlet, List from) throws Exception {
      // press hands the command straight to the listener whether or not the screen is shown, so
      // this wait keeps the keys in the order a user could give them.
      Emulator.waitFor(from);
      Emulator.press(from, midlet.strings.get("29"));
      Emulator.waitFor(midlet.mainList);
      Emulator.choose(midlet.mainList, midlet.strings.get("87"));
      // Saving raises an alert whose text is not checked here; it has to be dismissed before the
      // class menu comes back.
      Emulator.dismissAlert();
      Emulator.waitFor(midlet.mainList);
   }

   /**
    * Waits for the exception list that replaces the one shown.
    */
   private static List next(List shown) throws Exception {
      // The new screen is also an ExceptionList, so waitFor by type alone would return the old
      // list at once; first poll, for up to about 5 seconds, until the old one has left.
      for (int i = 0; i < 200 && Emulator.current() == shown; i++) {
         Thread.sleep(25);
      }
      return (List)Emulator.waitFor(ExceptionList.class);
   }

   @Test
   public void editsAddsAndDeletesFields() throws Exception {
      Main midlet = Emulator.start();
      // The test edits a copy under e/fields/, not the compiled class itself.
      File file = Emulator.putClass(Shapes.class, "fields/Shapes.class");
      ClassEditorTest.openClass(midlet, "fields/", "Shapes.class");
      Emulator.choose(midlet.mainList, midlet.strings.get("86"));
      Emulator.waitFor(midlet.fieldList);
      assertEquals("count", midlet.fieldList.getString(0));

      Emulator.choose(midlet.fieldList, "count");
      Form editor = (Form)Emulator.waitFor(FieldEditor.class);
      // In the flags group, index 1 is the one that count, a private field, starts with; index 5
      // is the one that later shows as volatile.
      assertTrue(((ChoiceGroup)editor.get(0)).isSelected(1));
      ClassEditorTest.setField(editor, "Name", "size");
      ((ChoiceGroup)editor.get(0)).setSelectedIndex(5, true);
      Emulator.press(editor, midlet.strings.get("27"));
      Emulator.waitFor(midlet.fieldList);
      assertEquals("size", midlet.fieldList.getString(0));

      Emulator.press(midlet.fieldList, midlet.strings.get("79"));
      Form adder = (Form)Emulator.waitFor(FieldEditor.class);
      ClassEditorTest.setField(adder, "Name", "count");
      ClassEditorTest.setField(adder, "Descriptor", "I");
      ((ChoiceGroup)adder.get(0)).setSelectedFlags(new boolean[]{true, false, false, true, false, false, false});
      Emulator.press(adder, midlet.strings.get("27"));
      Emulator.waitFor(midlet.fieldList);

      // The list now reads size, name, total, count, so row 2 is total; after the delete, count
      // moves up into row 2.
      midlet.fieldList.setSelectedIndex(2, true);
      Emulator.press(midlet.fieldList, midlet.strings.get("80"));
      assertEquals(3, midlet.fieldList.size());
      assertEquals("count", midlet.fieldList.getString(2));
      save(midlet, midlet.fieldList);

      String javap = Emulator.javap(file);
      assertTrue(javap, javap.contains("private volatile int size;"));
      assertTrue(javap.contains("public static int count;"));
      assertTrue(!javap.contains(" total;"));
      Field[] fields = ClassEditorTest.load("sample.Shapes", Emulator.read(file)).getDeclaredFields();
      assertEquals(3, fields.length);
      // The first field is expected to be the renamed one, now volatile.
      assertTrue(Modifier.isVolatile(fields[0].getModifiers()));
   }

   @Test
   public void editsTheExceptionTable() throws Exception {
      Main midlet = Emulator.start();
      File file = Emulator.putClass(Guarded.class, "handlers/Guarded.class");
      ClassEditorTest.openClass(midlet, "handlers/", "Guarded.class");
      Emulator.choose(midlet.mainList, midlet.strings.get("60"));
      Emulator.waitFor(midlet.methodList);
      // Row 1 is the second method, parse, which holds the try/catch.
      midlet.methodList.setSelectedIndex(1, true);
      Emulator.press(midlet.methodList, midlet.strings.get("91"));
      List table = (List)Emulator.waitFor(ExceptionList.class);
      assertEquals(1, table.size());
      assertEquals("java/lang/Exception", table.getString(0));
      // The first entry's pcs are kept before any edit, so the added entry can cover exactly the
      // same range.
      int[] entry = {Main.getExceptionTable(midlet)[0].startPc, Main.getExceptionTable(midlet)[0].endPc,
         Main.getExceptionTable(midlet)[0].handlerPc};

      Emulator.press(table, midlet.strings.get("79"));
      Form adder = (Form)Emulator.waitFor(ExceptionEditForm.class);
      ClassEditorTest.setField(adder, "startPC", "" + entry[0]);
      ClassEditorTest.setField(adder, "endPC", "" + entry[1]);
      ClassEditorTest.setField(adder, "handlerPC", "" + entry[2]);
      ClassEditorTest.setField(adder, "catchType", "java/lang/RuntimeException");
      Emulator.press(adder, midlet.strings.get("27"));
      table = next(table);
      assertEquals("java/lang/RuntimeException", table.getString(1));

      Emulator.choose(table, "java/lang/Exception");
      Form edit = (Form)Emulator.waitFor(ExceptionEditForm.class);
      ClassEditorTest.setField(edit, "endPC", "" + (entry[1] - 1));
      Emulator.press(edit, midlet.strings.get("27"));
      table = next(table);
      assertEquals(entry[1] - 1, Main.getExceptionTable(midlet)[0].endPc);
      // Deleting row 0 removes the original java/lang/Exception entry and leaves only the
      // RuntimeException one.
      table.setSelectedIndex(0, true);
      Emulator.press(table, midlet.strings.get("80"));
      table = next(table);
      assertEquals(1, table.size());
      Emulator.press(table, midlet.strings.get("29"));
      save(midlet, midlet.methodList);

      String javap = Emulator.javap(file);
      // Whitespace is collapsed to single spaces so that javap's padded columns for from, to and
      // target can be matched as one string.
      assertTrue(javap, javap.replaceAll("\\s+", " ").contains(" " + entry[0] + " " + entry[1] + " " + entry[2] + " Class java/lang/RuntimeException"));
      assertTrue(!javap.contains("Class java/lang/Exception\n"));
      Class saved = ClassEditorTest.load("sample.Guarded", Emulator.read(file));
      // parseInt("x") throws NumberFormatException, a RuntimeException, so the remaining handler
      // still returns -1.
      assertEquals(new Integer(-1), saved.getMethod("parse", new Class[]{String.class}).invoke(null, new Object[]{"x"}));

      Emulator.choose(midlet.mainList, midlet.strings.get("60"));
      Emulator.waitFor(midlet.methodList);
      midlet.methodList.setSelectedIndex(1, true);
      Emulator.press(midlet.methodList, midlet.strings.get("91"));
      // The method is opened again from the saved state, and its last entry is deleted.
      table = (List)Emulator.waitFor(ExceptionList.class);
      table.setSelectedIndex(0, true);
      Emulator.press(table, midlet.strings.get("80"));
      table = next(table);
      assertEquals(0, table.size());
      Emulator.press(table, midlet.strings.get("29"));
      save(midlet, midlet.methodList);
      // With no entries left, javap prints no exception table section at all.
      assertTrue(!Emulator.javap(file).contains("Exception table"));
   }
}
