package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import main.FileBrowser;
import main.Main;

/**
 * A text in an EditorCanvas, opened over the screen that is current, which it returns to. Opened
 * with readOnly false, it is the code of the method at Main.methodIndex, or after editConstants()
 * the constant pool's dump, and its menu saves it there, exports it to a ".i" file and
 * imports one. Opened with readOnly true, as a .java file is, it is only viewed, and its menu has
 * Back alone.
 */
public final class CodeEditor implements CommandListener, Runnable {
   public final Display display;
   public List menu;
   final EditorCanvas canvas;
   final Displayable previous;
   private final AppMidlet app;
   private final Command okCommand;
   private final Command backCommand;
   private boolean constants;
   private int asked;
   private String exportPath;
   private String exportText;

   public CodeEditor(AppMidlet app, String text, boolean readOnly) {
      this.app = app;
      display = app.main.display;
      previous = display.getCurrent();
      canvas = new EditorCanvas(app, text, readOnly);
      okCommand = new Command(app.strings.get("27"), Command.OK, 0);
      backCommand = new Command(app.strings.get("29"), Command.BACK, 0);
      menu = new List(app.strings.get("90"), List.IMPLICIT);
      if (!readOnly) {
         menu.append(app.strings.get("87"), null);
         menu.append(app.strings.get("101"), null);
         menu.append(app.strings.get("102"), null);
      }
      menu.append(app.strings.get("29"), null);
      menu.setCommandListener(this);
      display.setCurrent(canvas);
   }

   /**
    * Makes Save hand the lines to ClassFileModel.loadConstantPool. The lines have no byte offsets
    * for the status bar, and nothing to export.
    */
   public void editConstants() {
      constants = true;
      LabelTable.labels = new Vector();
      menu.delete(2);
      menu.delete(1);
   }

   /**
    * Replaces the text with the file's, whose first line is left out.
    */
   public void openFile(String path) {
      canvas.loadFileText(app.main.getText(path));
      canvas.editor.setCursor(0, 0);
      display.setCurrent(canvas);
   }

   /**
    * Shows the form of screen 4 (a byte offset), 6 (a text to search) or 7 (a text and its
    * replacement).
    */
   void ask(int screen) {
      asked = screen;
      Form form = new Form(app.strings.get(screen == 4 ? "103" : screen == 6 ? "74" : "104"));
      form.append(new TextField(app.strings.get(screen == 4 ? "103" : "36"), "", 256, screen == 4 ? TextField.NUMERIC : TextField.ANY));
      if (screen == 7) {
         form.append(new TextField(app.strings.get("105"), "", 256, TextField.ANY));
      }
      form.addCommand(okCommand);
      form.addCommand(backCommand);
      form.setCommandListener(this);
      display.setCurrent(form);
   }

   /**
    * Shows the mnemonic, opcode and length of the instruction on the cursor's line.
    */
   void describe() {
      TextEditor editor = canvas.editor;
      String[] words = StringUtil.split(editor.lines.elementAt(editor.getLine()).toString().trim(), " ");
      int opcode = Keywords.opcodeOf(words[0]);
      if (!words[0].equals(Keywords.nameOf(opcode))) {
         app.showScreen(-1);
         return;
      }
      int length = Keywords.sizeOf(opcode);
      if ((opcode == 170 || opcode == 171) && editor.getLine() + 1 < editor.lines.size()) {
         // A switch's length, padding included, is the distance to the next line's address.
         editor.computeAddresses();
         length = editor.addresses[editor.getLine() + 1] - editor.addresses[editor.getLine()];
      }
      Alert alert = new Alert(words[0], app.strings.get("107") + words[0] + "\n" + app.strings.get("108") + opcode
         + "\n" + app.strings.get("109") + length, null, AlertType.INFO);
      alert.setTimeout(Alert.FOREVER);
      display.setCurrent(alert, canvas);
   }

   /**
    * Moves the cursor to the next place that holds text, after the cursor or else from the top.
    */
   private void find(String text) {
      TextEditor editor = canvas.editor;
      int size = editor.lines.size();
      for (int n = 0; n <= size; n++) {
         int line = (editor.getLine() + n) % size;
         int at = editor.lines.elementAt(line).toString().indexOf(text, n == 0 ? editor.column + 1 : 0);
         if (at >= 0) {
            editor.setCursor(at, line);
            return;
         }
      }
   }

   private String getText() {
      StringBuffer text = new StringBuffer();
      for (int i = 0; i < canvas.editor.lines.size(); i++) {
         text.append(i > 0 ? "\n" : "").append(canvas.editor.lines.elementAt(i));
      }
      return text.toString();
   }

   /**
    * Stores the text into the constant pool or the method, then leaves the editor. A text that
    * does not assemble is put back as it was, and the error is shown.
    */
   private void save() {
      ClassFileModel classFile = app.main.classFile;
      Vector lines = new Vector();
      for (int i = 0; i < canvas.editor.lines.size(); i++) {
         lines.addElement(canvas.editor.lines.elementAt(i));
      }
      try {
         if (constants) {
            classFile.loadConstantPool(lines);
         } else {
            canvas.editor.restoreLabels();
            BytecodeAssembler assembler = new BytecodeAssembler(classFile);
            assembler.assemble(getText());
            int[] code = assembler.toIntArray();
            for (int i = 0; i < code.length; i++) {
               code[i] &= 0xff;
            }
            classFile.setMethodCode(app.main.methodIndex, code, code.length);
         }
      } catch (Exception e) {
         canvas.editor.lines = lines;
         canvas.editor.computeAddresses();
         display.setCurrent(new Alert(null, e.toString(), null, AlertType.ERROR), canvas);
         return;
      }
      app.main.isSaved = false;
      app.showScreen(0);
   }

   /**
    * Writes the export: a first line naming the method, then the editor's lines.
    */
   public void run() {
      try {
         FileConnection file = (FileConnection)Connector.open("file://" + exportPath);
         if (file.exists()) {
            file.truncate(0);
         } else {
            file.create();
         }
         OutputStream out = file.openOutputStream();
         out.write(exportText.getBytes("UTF-8"));
         out.close();
         file.close();
      } catch (IOException e) {
         exportPath = null;
      }
   }

   /**
    * Exports beside the class file, as "<class name>_<method index>.i".
    */
   private void export() {
      Main main = app.main;
      exportPath = main.path.substring(0, main.path.lastIndexOf('/') + 1) + main.classFile.getClassName() + "_" + main.methodIndex + ".i";
      exportText = main.classFile.getClassName() + " " + main.classFile.getMethodName(main.methodIndex)
         + main.classFile.getMethodDescriptor(main.methodIndex) + "\n" + getText();
      Thread thread = new Thread(this);
      thread.start();
      try {
         thread.join();
      } catch (InterruptedException e) {
      }
      if (exportPath == null) {
         app.showScreen(-1);
      } else {
         display.setCurrent(new Alert(null, app.strings.get("106") + exportPath, null, AlertType.CONFIRMATION), canvas);
      }
   }

   public void commandAction(Command command, Displayable displayable) {
      if (displayable == menu) {
         String item = menu.getString(menu.getSelectedIndex());
         if (item.equals(app.strings.get("87"))) {
            save();
         } else if (item.equals(app.strings.get("101"))) {
            export();
         } else if (item.equals(app.strings.get("102"))) {
            display.setCurrent(new FileBrowser(app.main));
         } else {
            app.showScreen(-1);
         }
      } else if (command == okCommand && asked == 4) {
         try {
            // Lines typed since the text was laid out have no address yet.
            canvas.editor.computeAddresses();
            canvas.moveCursor(Integer.parseInt(((TextField)((Form)displayable).get(0)).getString()));
         } catch (NumberFormatException e) {
            app.showScreen(-1);
         }
      } else {
         Form form = (Form)displayable;
         String text = ((TextField)form.get(0)).getString();
         if (command == okCommand && asked == 6) {
            find(text);
         } else if (command == okCommand && text.length() > 0) {
            for (int i = 0; i < canvas.editor.lines.size(); i++) {
               canvas.editor.lines.setElementAt(MemberSpec.replace(canvas.editor.lines.elementAt(i).toString(), text, ((TextField)form.get(1)).getString()), i);
            }
         }
         app.showScreen(-1);
      }
   }
}
