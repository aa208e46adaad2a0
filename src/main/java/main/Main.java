/*
 * Runs as the MIDlet: it builds the shared display, string table, placeholder icons and the main,
 * method, field and help lists once, then starts on a FileBrowser. Other screens reach the loaded
 * model and its state through public fields such as classFile, path, methodIndex and isSaved.
 * commandAction listens to those lists and to the search forms, and routes each command by the
 * screen that sent it. Loading, saving, converting and reading text run on a separate thread
 * through runAndWait, which blocks the caller until the work ends.
 */
package main;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.AppMidlet;
import unnamed.ClassFileModel;
import unnamed.ClassFileConverter;
import unnamed.CodeEditor;
import unnamed.Disassembler;
import unnamed.ExceptionEntry;
import unnamed.Settings;
import unnamed.TextResource;

/**
 * The MIDlet: a file browser, and for an opened class the class menu (mainList) with its method
 * list, field list and help.
 */
public final class Main extends MIDlet implements CommandListener {
   public Display display;
   public TextResource strings;
   /**
    * Blank placeholders: 0 "..", 1 root, 2 folder, 3 class, 4 field, 5 method, 6 unused, 7 ".i",
    * 8 archive, 9 ".java".
    */
   public Image[] icons;
   public String currentDir = "/";
   public String path;
   public ClassFileModel classFile;
   public List mainList;
   public List methodList;
   public List fieldList;
   public int methodIndex;
   public boolean isSaved = true;
   public boolean methodsLoaded;
   public CodeEditor codeEditor;
   public AppMidlet app;
   public TextField pathField;
   public TextField searchField;
   private Form searchForm;
   private ExceptionEntry[] exceptionTable;
   private List helpList;
   private Command backCommand;
   private Command okCommand;
   private Command editCommand;
   private Command addCommand;
   private Command deleteCommand;
   private Command maxStackCommand;
   private Command exceptionsCommand;
   private Command stopCommand;
   private ClassSearchList searchList;
   private String searchRoot;
   private Command codeCommand;
   private Command methodSearchCommand;
   private Form methodSearchForm;
   /** The search whose results methodList shows, or null when it shows every method. */
   private MethodSearchTask methodSearch;

   protected void startApp() {
      // startApp runs again after a pause; this check keeps the existing screens and state instead
      // of rebuilding them.
      if (display != null) {
         return;
      }
      display = Display.getDisplay(this);
      strings = new TextResource();
      icons = new Image[10];
      for (int i = 0; i < icons.length; i++) {
         icons[i] = Image.createImage(12, 12);
      }
      app = new AppMidlet(this);
      backCommand = new Command(strings.get("29"), Command.BACK, 0);
      okCommand = new Command(strings.get("27"), Command.OK, 0);
      editCommand = new Command(strings.get("78"), Command.ITEM, 0);
      addCommand = new Command(strings.get("79"), Command.SCREEN, 1);
      deleteCommand = new Command(strings.get("80"), Command.SCREEN, 2);
      maxStackCommand = new Command(strings.get("89"), Command.SCREEN, 3);
      exceptionsCommand = new Command(strings.get("91"), Command.SCREEN, 4);
      stopCommand = new Command(strings.get("94"), Command.STOP, 1);
      codeCommand = new Command(strings.get("90"), Command.SCREEN, 5);
      methodSearchCommand = new Command(strings.get("74"), Command.SCREEN, 6);
      // Items are later matched by their text, not their position, so each of the six strings must
      // differ.
      mainList = new List("", List.IMPLICIT, new String[]{strings.get("60"), strings.get("86"), strings.get("100"), strings.get("95"), strings.get("87"), strings.get("88")}, null);
      mainList.addCommand(backCommand);
      mainList.setCommandListener(this);
      methodList = new List(strings.get("60"), List.IMPLICIT);
      // Selecting a row in the method or field list sends editCommand, so a plain select opens the
      // editor.
      methodList.setSelectCommand(editCommand);
      methodList.addCommand(addCommand);
      methodList.addCommand(deleteCommand);
      methodList.addCommand(maxStackCommand);
      methodList.addCommand(exceptionsCommand);
      methodList.addCommand(codeCommand);
      methodList.addCommand(methodSearchCommand);
      methodList.addCommand(backCommand);
      methodList.setCommandListener(this);
      fieldList = new List(strings.get("86"), List.IMPLICIT);
      fieldList.setSelectCommand(editCommand);
      fieldList.addCommand(addCommand);
      fieldList.addCommand(deleteCommand);
      fieldList.addCommand(backCommand);
      fieldList.setCommandListener(this);
      helpList = new List(strings.get("88"), List.IMPLICIT, HelpStrings.sectionTitles, null);
      helpList.addCommand(backCommand);
      helpList.setCommandListener(this);
      display.setCurrent(new FileBrowser(this));
   }

   protected void pauseApp() {
   }

   public void destroyApp(boolean unconditional) {
   }

   /**
    * Runs a task on its own thread and waits for it, as FileBrowser does, so that file I/O stays
    * off the thread that delivers commands.
    */
   static void runAndWait(Runnable task) {
      Thread thread = new Thread(task);
      thread.start();
      try {
         // Blocks the calling thread; an interrupt ends the wait early, and the task may still be
         // running when this returns.
         thread.join();
      } catch (InterruptedException e) {
      }
   }

   /**
    * Reads the class at path into a new model; the method list is reloaded when next shown.
    */
   public void open(String path) {
      // The previous model, with any unsaved edits, is dropped before the new file is read.
      classFile = new ClassFileModel();
      runAndWait(new ClassFileLoader(this, path));
      // Cleared so the next showMethods rebuilds methodList for this class rather than showing the
      // previous one.
      methodsLoaded = false;
      isSaved = true;
   }

   /**
    * The file's text, read as UTF-8; "" when it cannot be read.
    */
   public String getText(String path) {
      final String url = "file://" + path;
      final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      runAndWait(new Runnable() {
         public void run() {
            try {
               FileConnection file = (FileConnection)Connector.open(url, Connector.READ);
               InputStream in = file.openInputStream();
               byte[] chunk = new byte[4096];
               int n;
               // Stops at the end of the stream; a read that fails midway leaves the bytes read so
               // far, which are still decoded below.
               while ((n = in.read(chunk)) > 0) {
                  bytes.write(chunk, 0, n);
               }
               in.close();
               file.close();
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
      });
      try {
         // A file that could not be opened leaves no bytes and so also gives an empty string.
         return new String(bytes.toByteArray(), "UTF-8");
      } catch (Exception e) {
         return "";
      }
   }

   /**
    * Starts a fresh search form, which FileBrowser fills with the path and text fields.
    */
   public void createSearchForm() {
      searchForm = new Form(strings.get("74"));
      searchForm.addCommand(okCommand);
      searchForm.addCommand(backCommand);
      searchForm.setCommandListener(this);
   }

   public static Form getSearchForm(Main midlet) {
      return midlet.searchForm;
   }

   /**
    * The exception table that the ExceptionList on screen shows.
    */
   public static ExceptionEntry[] getExceptionTable(Main midlet) {
      return midlet.exceptionTable;
   }

   public static void refreshMethodList(Main midlet) {
      // Clearing methodSearch first makes list positions equal method indices again, which the
      // methodList handler relies on.
      midlet.methodSearch = null;
      new MethodListLoader(midlet).run();
   }

   /**
    * Shows the exception table of the method at methodIndex, one row per entry, each the catch
    * type's class name in slash form.
    */
   public void loadException() {
      exceptionTable = classFile.getExceptionTable(methodIndex);
      ExceptionList list = new ExceptionList(this);
      for (int i = 0; i < exceptionTable.length; i++) {
         // A catch type of 0 marks a handler for any exception and shows as an empty row; rows
         // keep the table's order, so a row index is also an entry index.
         list.append(exceptionTable[i].catchType == 0 ? "" : classFile.getClassName(exceptionTable[i].catchType), null);
      }
      display.setCurrent(list);
   }

   /**
    * Searches the classes of an archive, which are extracted into a folder beside it, or of a
    * folder tree, which are listed. The text is kept as the next search's default.
    */
   private void search(String root, String text) {
      Settings.set("SearchAllsrc", text);
      // Archives go to a ClassSearchTask and the screen returns at once to a new FileBrowser; any
      // other root is searched through a ClassSearchList shown here.
      if (root.endsWith(".zip") || root.endsWith(".jar")) {
         new ClassSearchTask(root, text);
         display.setCurrent(new FileBrowser(this));
      } else {
         // Kept because each result is appended to it to form the path opened on selection.
         searchRoot = root;
         searchList = new ClassSearchList(root, text, icons[3]);
         searchList.setSelectCommand(editCommand);
         searchList.addCommand(stopCommand);
         searchList.addCommand(backCommand);
         searchList.setCommandListener(this);
         display.setCurrent(searchList);
      }
   }

   private void showMethods() {
      // The method list is built once per opened class; later visits reuse it until open or a
      // method search clears methodsLoaded.
      if (!methodsLoaded) {
         refreshMethodList(this);
         methodsLoaded = true;
      }
      display.setCurrent(methodList);
   }

   public void commandAction(Command command, Displayable displayable) {
      if (displayable == mainList) {
         if (command == backCommand) {
            display.setCurrent(new FileBrowser(this));
            return;
         }
         String item = mainList.getString(mainList.getSelectedIndex());
         if (item.equals(strings.get("60"))) {
            showMethods();
         } else if (item.equals(strings.get("86"))) {
            new FieldListLoader(this).run();
            display.setCurrent(fieldList);
         } else if (item.equals(strings.get("87"))) {
            // Blocks until the saver's thread ends, so the null check below sees the result of the
            // save.
            runAndWait(new ClassFileSaver(this, path));
            if (classFile == null) {
               // The saver drops the model once written; the saved file is read back for more edits.
               open(path);
               isSaved = true;
            }
         } else if (item.equals(strings.get("88"))) {
            display.setCurrent(helpList);
         } else if (item.equals(strings.get("100"))) {
            // The constant pool is dumped to text and opened in a new CodeEditor kept in
            // codeEditor, where AppMidlet.showScreen finds it.
            codeEditor = new CodeEditor(app, classFile.dumpConstantPool(), false);
            codeEditor.editConstants();
         } else if (item.equals(strings.get("95"))) {
            // path is copied into a final local because the anonymous Runnable can only read final
            // locals.
            final String source = path;
            runAndWait(new Runnable() {
               public void run() {
                  ClassFileConverter.convertClassFile(source);
               }
            });
         }
      } else if (displayable == methodList) {
         // methodIndex is set for every command, back and add included; while search results are
         // shown, getMatchIndex turns position n of the results into the matching method's index.
         methodIndex = methodList.getSelectedIndex();
         if (methodSearch != null && methodIndex >= 0) {
            methodIndex = methodSearch.getMatchIndex(methodIndex);
         }
         if (command == backCommand) {
            display.setCurrent(mainList);
         } else if (command == addCommand) {
            display.setCurrent(new MethodEditor(this));
         } else if (command == methodSearchCommand) {
            methodSearchForm = new Form(strings.get("74"));
            methodSearchForm.append(new TextField(strings.get("36"), "", 256, TextField.ANY));
            methodSearchForm.addCommand(okCommand);
            methodSearchForm.addCommand(backCommand);
            methodSearchForm.setCommandListener(this);
            display.setCurrent(methodSearchForm);
         } else if (methodIndex < 0) {
            return;
         } else if (command == editCommand) {
            display.setCurrent(new MethodEditor(this, classFile.getMethodAccessFlags(methodIndex),
               classFile.getMethodName(methodIndex), classFile.getMethodDescriptor(methodIndex)));
         } else if (command == deleteCommand) {
            // refreshMethodList clears any active search, so after a delete the full list is shown
            // again.
            classFile.removeMethod(methodIndex);
            refreshMethodList(this);
            isSaved = false;
         } else if (command == maxStackCommand) {
            display.setCurrent(new MaxStackLocalsForm(this, classFile.getMaxStack(methodIndex), classFile.getMaxLocals(methodIndex)));
         } else if (command == exceptionsCommand) {
            loadException();
         } else if (command == codeCommand) {
            // The method's bytecode is disassembled to text and handed to a new CodeEditor kept in
            // codeEditor.
            codeEditor = new CodeEditor(app, new Disassembler(classFile).disassemble(classFile.getMethodCode(methodIndex)), false);
         }
      } else if (displayable == fieldList) {
         int field = fieldList.getSelectedIndex();
         if (command == backCommand) {
            display.setCurrent(mainList);
         } else if (command == addCommand) {
            display.setCurrent(new FieldEditor(this, -1));
         } else if (field >= 0 && command == editCommand) {
            display.setCurrent(new FieldEditor(this, field));
         } else if (field >= 0 && command == deleteCommand) {
            classFile.removeField(field);
            new FieldListLoader(this).run();
            isSaved = false;
         }
      } else if (displayable == searchForm && command == okCommand) {
         search(pathField.getString(), searchField.getString());
      } else if (displayable == searchList) {
         // Any command but editCommand, such as stop or back, sets cancelled, and |= keeps it set
         // once raised.
         searchList.cancelled |= command != editCommand;
         if (command == editCommand && searchList.getSelectedIndex() >= 0) {
            String found = searchList.getString(searchList.getSelectedIndex());
            // The result is appended to the search root, and the title keeps only the part after
            // the last slash, e.g. "a/b/C.class" gives "C.class".
            path = searchRoot + found;
            mainList.setTitle(found.substring(found.lastIndexOf('/') + 1));
            open(path);
            display.setCurrent(mainList);
         } else if (command == backCommand) {
            display.setCurrent(new FileBrowser(this));
         }
      } else if (displayable == methodSearchForm) {
         if (command == okCommand) {
            // The task fills the emptied list; the full list is loaded again when next shown.
            methodList.deleteAll();
            methodsLoaded = false;
            methodSearch = new MethodSearchTask(this, ((TextField)methodSearchForm.get(0)).getString());
         }
         // Both OK and back return to methodList; back leaves whatever the list held before.
         display.setCurrent(methodList);
      } else if (displayable == helpList) {
         if (command == backCommand) {
            display.setCurrent(mainList);
         } else {
            // Any command other than back here is the list's select, so the selected index picks
            // from both the title and the text arrays, which must be the same length.
            int section = helpList.getSelectedIndex();
            Form page = new Form(HelpStrings.sectionTitles[section]);
            page.append(HelpStrings.sectionTexts[section]);
            page.addCommand(backCommand);
            page.setCommandListener(this);
            display.setCurrent(page);
         }
      } else if (command == backCommand) {
         // Reached by back from searchForm or from a help page: the search form returns to a new
         // FileBrowser and a help page returns to helpList.
         display.setCurrent(displayable == searchForm ? new FileBrowser(this) : helpList);
      }
   }
}
