package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

import main.Emulator;
import sample.Codes;

public class CodeTextTest {
   static String join(Vector lines) {
      StringBuffer text = new StringBuffer();
      for (int i = 0; i < lines.size(); i++) {
         text.append(lines.elementAt(i)).append('\n');
      }
      return text.toString();
   }

   /**
    * The code of Codes.run() shows its branches as labels, and its lines assemble back to the same
    * bytes; with one to three nops before them, the switches' padding and every label still agree.
    */
   @Test
   public void labelsAndSwitchesAssembleBackAtEveryAlignment() throws Exception {
      ClassFileModel classFile = new ClassFileModel();
      classFile.read(new DataInputStream(Codes.class.getResourceAsStream("Codes.class")));
      int[] code = classFile.getMethodCode(Arrays.asList(classFile.getMethodNames()).indexOf("run"));
      String text = new Disassembler(classFile).disassemble(code);
      TextEditor first = new TextEditor(text, 10);
      assertEquals(first.lines.size(), LabelTable.labels.size());
      String shown = join(first.lines);
      assertTrue(shown, shown.contains("  tableswitch Label69 0:Label36,1:Label47,2:Label58\n"));
      assertTrue(shown.contains("Label78:\n  getstatic sample/Codes/count I\n  lookupswitch Label134 6:Label108,1000:Label131\n"));
      assertTrue(shown.contains("  if_icmpge Label140\n") && shown.contains("Label140:\n") && shown.contains("  ldc \"hello\"\n"));
      for (int nops = 0; nops < 4; nops++) {
         TextEditor editor = new TextEditor(text, 10);
         for (int i = 0; i < nops; i++) {
            editor.lines.insertElementAt("  nop", 0);
         }
         // A second label on one line is dropped like the first.
         editor.lines.insertElementAt("Label9999:", editor.lines.indexOf("Label36:"));
         editor.restoreLabels();
         BytecodeAssembler assembler = new BytecodeAssembler(classFile);
         assembler.assemble(join(editor.lines));
         int[] again = assembler.toIntArray();
         for (int i = 0; i < again.length; i++) {
            again[i] &= 0xff;
         }
         if (nops == 0) {
            assertArrayEquals(code, again);
         }
         String back = join(new TextEditor(new Disassembler(classFile).disassemble(again), 10).lines);
         assertEquals("  nop\n  nop\n  nop\n".substring(0, 6 * nops) + shown.replaceAll("Label\\d+", "L"), back.replaceAll("Label\\d+", "L"));
      }
   }

   /**
    * A class type in a method's parameters stays whole, a field's type given as a plain class name
    * becomes its descriptor, and a string whose old text was changed in the constant editor gets
    * an entry of its own.
    */
   @Test
   public void assemblesRefsAgainstTheEditedPool() throws Exception {
      ClassFileModel classFile = new ClassFileModel();
      classFile.read(new DataInputStream(Codes.class.getResourceAsStream("Codes.class")));
      Vector pool = new TextEditor(classFile.dumpConstantPool(), 10).lines;
      pool.setElementAt("Utf8_Info: howdy", pool.indexOf("Utf8_Info: hello"));
      classFile.loadConstantPool(pool);
      String text = "  invokestatic sample/Codes/take(Ljavax/net/ssl/SSLContext;I)V\n"
         + "  getstatic java/lang/System/out Ljava/io/PrintStream;\n  ldc \"hello\"\n";
      BytecodeAssembler assembler = new BytecodeAssembler(classFile);
      assembler.assemble(text.replace("Ljava/io/PrintStream;", "java.io.PrintStream"));
      assertEquals(text, new Disassembler(classFile).disassemble(assembler.toIntArray()));
   }

   private static EditorCanvas canvas(String text) throws Exception {
      return new EditorCanvas(Emulator.start().app, text, false);
   }

   private static void keys(EditorCanvas canvas, int[] codes) {
      for (int i = 0; i < codes.length; i++) {
         canvas.keyPressed(codes[i]);
      }
   }

   /**
    * A key pressed again within the pause gives its next character, after the pause a new one; #
    * switches to capitals, and key 1's second character is a new line. The * grid gives the 0.
    */
   @Test
   public void multiTapTypesCharacters() throws Exception {
      EditorCanvas canvas = canvas("");
      // -50 types nothing outside shortcut mode.
      keys(canvas, new int[]{-50, 50, 50, 51});
      Thread.sleep(1200);
      keys(canvas, new int[]{51, 35, 52, 49, 49, 42, 52, 53});
      assertEquals("bddG", canvas.editor.lines.elementAt(0));
      assertEquals("0", canvas.editor.lines.elementAt(1));
      assertEquals(2, canvas.editor.lines.size());
   }

   /**
    * In shortcut mode, 1 starts a selection and copies it, 2 cuts it and 3 pastes.
    */
   @Test
   public void copiesCutsAndPastes() throws Exception {
      EditorCanvas canvas = canvas("abcdef");
      keys(canvas, new int[]{35, 35, 49, -4, -4, -4, 49, 51});
      assertEquals("abcabcdef", canvas.editor.lines.elementAt(0));
      keys(canvas, new int[]{49, -4, -4, 50});
      assertEquals("abcabcf", canvas.editor.lines.elementAt(0));
      keys(canvas, new int[]{-3, 51});
      assertEquals("abcabdecf", canvas.editor.lines.elementAt(0));
   }

   /**
    * 0 on a jump goes to its label; a byte offset goes to the line at that distance, and one that
    * starts no line leaves the cursor and flags "Error Offset !".
    */
   @Test
   public void jumpsToLabelsAndByteOffsets() throws Exception {
      EditorCanvas canvas = canvas("  iconst_0\n  istore_1\n  goto 6\n  iinc 1 1\n  iload_1\n  ifeq -4\n  return\n");
      assertEquals("Label5:", canvas.editor.lines.elementAt(3));
      canvas.editor.setCursor(0, 2);
      canvas.keyPressed(48);
      assertEquals(5, canvas.editor.getLine());
      assertEquals("Label8:", canvas.editor.lines.elementAt(5));
      canvas.moveCursor(4);
      assertEquals("  return", canvas.editor.lines.elementAt(canvas.editor.getLine()));
      canvas.moveCursor(-2);
      assertEquals(8, canvas.editor.getLine());
      Field error = EditorCanvas.class.getDeclaredField("errorShown");
      error.setAccessible(true);
      assertTrue(error.getBoolean(canvas));
   }
}
