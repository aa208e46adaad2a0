/*
 * Browses the device file system and opens what the user picks, in one of two modes chosen by
 * whether midlet.codeEditor is null. run fills the list from midlet.currentDir: drive roots at
 * "/", otherwise a ".." row followed by directories and matching files. changeDirectory edits
 * currentDir, and refreshAndWait lists the new directory. Selecting a file opens a class in the
 * class editor, starts a code editor on a .java file, or hands a .i or .java path to the existing
 * code editor. savedDir keeps the currentDir from construction and is put back when control leaves
 * for the code editor.
 */
package main;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import unnamed.CodeEditor;
import unnamed.Settings;

/**
 * Lists drives, directories and files. When midlet.codeEditor is null, the browser shows .class,
 * .zip, .jar and .java files for the class editor. Otherwise it shows .i and .java files for the code
 * editor.
 */
public final class FileBrowser extends List implements Runnable, CommandListener {
   private Enumeration entries;
   private Command exitCommand;
   private Command upCommand;
   private Command selectCommand;
   private Command searchCommand;
   /**
    * The currentDir from construction time; it is restored on exit in code-editor mode and before
    * a file is handed to a code editor.
    */
   private String savedDir;
   private final Main midlet;

   public FileBrowser(Main midlet) {
       super(midlet.strings.get("76"), List.IMPLICIT);
       this.midlet = midlet;
       exitCommand = new Command(this.midlet.strings.get("6"), Command.EXIT, 1);
       upCommand = new Command(this.midlet.strings.get("29"), Command.BACK, 0);
       selectCommand = new Command(this.midlet.strings.get("27"), Command.OK, 0);
       searchCommand = new Command(this.midlet.strings.get("74"), Command.SCREEN, 0);
       savedDir = "";
       this.setSelectCommand(selectCommand);
       // Search is offered only in class-editor mode.
       if (midlet.codeEditor == null) {
           this.addCommand(searchCommand);
       }

       this.savedDir = midlet.currentDir;
       this.addCommand(exitCommand);
       this.addCommand(upCommand);
       this.setCommandListener(this);
      (new Thread(this)).start();
   }

   /**
    * One listing at a time: a later one waits for the one running, then lists anew.
    */
   public final synchronized void run() {
      try {
         this.deleteAll();
         String filename;
         FileConnection fileConnection;
         String[] sortedFileList;
         if ("/".equals(midlet.currentDir)) {
            this.entries = FileSystemRegistry.listRoots();

            while(this.entries.hasMoreElements()) {
               this.append((String)this.entries.nextElement(), midlet.icons[1]);
            }
         } else {
            fileConnection = (FileConnection)Connector.open("file:///" + midlet.currentDir, Connector.READ);
            try {
               this.entries = fileConnection.list();
            } finally {
               fileConnection.close();
            }
            this.append("..", midlet.icons[0]);
            Vector fileList = new Vector();

            while(this.entries.hasMoreElements()) {
               filename = (String)this.entries.nextElement();
               if (filename.endsWith("/")) {
                  fileList.addElement(filename);
               } else if ((midlet.codeEditor == null || !filename.endsWith(".i")) && !filename.endsWith(".java")) {
                  if (midlet.codeEditor == null && (filename.endsWith(".zip") || filename.endsWith(".jar") || filename.endsWith(".class"))) {
                     fileList.addElement(filename);
                  }
               } else {
                  fileList.addElement(filename);
               }
            }

             // directories first, then files
             int n = 0;
             sortedFileList = new String[fileList.size()];

             for(int i = 0; i < fileList.size(); ++i) {
                 filename = (String)fileList.elementAt(i);
                 // A name containing "/" counts as a directory. The two passes keep each group in
                 // listing order, so "a.class, lib/, b.jar" becomes "lib/, a.class, b.jar".
                 if (filename.indexOf("/") != -1) {
                     sortedFileList[n] = filename;
                     ++n;
                 }
             }

             for(int i = 0; i < fileList.size(); ++i) {
                 filename = (String)fileList.elementAt(i);
                 if (filename.indexOf("/") == -1) {
                     sortedFileList[n] = filename;
                     ++n;
                 }
             }

             for(int i = 0; i < sortedFileList.length; ++i) {
                 filename = sortedFileList[i];
            // Each kept name matches exactly one branch, giving icon 2 for directories, 3 for
            // classes, 7 for .i files, 8 for archives and 9 for .java files.
            if (filename.endsWith("/")) {
               this.append(filename, midlet.icons[2]);
            } else if (midlet.codeEditor == null && filename.endsWith(".class")) {
               this.append(filename, midlet.icons[3]);
            } else if (midlet.codeEditor != null && filename.endsWith(".i")) {
               this.append(filename, midlet.icons[7]);
            } else if (midlet.codeEditor == null && (filename.endsWith(".zip") || filename.endsWith(".jar"))) {
               this.append(filename, midlet.icons[8]);
            } else if (filename.endsWith(".java")) {
               this.append(filename, midlet.icons[9]);
            }
         }
      }
     } catch (IOException ex) {
            // On a listing failure the trace is printed and the list keeps only the rows appended
            // before the failure, since the old rows were already deleted.
            ex.printStackTrace();
        }

      }


   /**
    * Going up, ".." cuts currentDir back to the previous "/": "E:/docs/" becomes "E:/", and "E:/"
    * or "/" becomes "/". Going down appends the selected name, which already ends in "/". At the
    * top level the selected root name replaces "/".
    */
   private void changeDirectory(String path) {
      if (midlet.currentDir.equals("/") && !path.equals("..")) {
         midlet.currentDir = path;
      } else {
            if (path.equals("..")) {
                int i;
                if ((i = midlet.currentDir.lastIndexOf('/', midlet.currentDir.length() - 2)) == -1) {
                    midlet.currentDir = "/";
                } else {
                    midlet.currentDir = midlet.currentDir.substring(0, i + 1);
                }
            } else {
                midlet.currentDir = midlet.currentDir + path;
            }
        }
   }

   /**
    * Lists the directory on a new thread and waits for it, so the command handler returns only
    * once the list is filled. Because run is synchronized, this also waits out any listing already
    * in progress.
    */
   private void refreshAndWait() {
      Thread thread = new Thread(this);
      thread.start();

      try {
         thread.join();
      } catch (Exception e) {
      }

   }

   public final void commandAction(Command command, Displayable displayable) {
      // The explicit select command and the List's implicit SELECT_COMMAND both open the selected
      // row.
      if (!command.equals(this.selectCommand) && !command.equals(List.SELECT_COMMAND)) {
         if (command.equals(this.exitCommand)) {
            if (midlet.codeEditor == null) {
               // In class-editor mode, exit ends the midlet; in code-editor mode it returns to the
               // code editor's menu with currentDir restored.
               midlet.destroyApp(true);
               midlet.notifyDestroyed();
            } else {
               midlet.currentDir = this.savedDir;
               midlet.codeEditor.display.setCurrent(midlet.codeEditor.menu);
            }
         } else if (command.equals(this.upCommand)) {
             this.changeDirectory("..");
             this.refreshAndWait();
         } else if (command.equals(this.searchCommand)) {
            midlet.createSearchForm();
            // At the root, currentDir is "/" itself, and the path starts at the selected drive.
            midlet.path = ("/".equals(midlet.currentDir) ? "/" : "/" + midlet.currentDir) + this.getSelectedName();
            // The search path is the selected item itself when it is a directory or an archive,
            // otherwise the directory holding it; for example "/E:/docs/A.class" gives
            // "/E:/docs/".
            if (!midlet.path.endsWith("/") && !midlet.path.endsWith(".zip") && !midlet.path.endsWith(".jar")) {
               midlet.pathField = new TextField(midlet.strings.get("77"), midlet.path.substring(0, midlet.path.lastIndexOf('/') + 1), 128, TextField.ANY);
            } else {
               midlet.pathField = new TextField(midlet.strings.get("77"), midlet.path, 128, TextField.ANY);
            }

            // The search text is prefilled from the "SearchAllsrc" setting and may hold up to
            // 50000 characters.
            midlet.searchField = new TextField(midlet.strings.get("36"), Settings.get("SearchAllsrc"), 50000, TextField.ANY);
            Main.getSearchForm(midlet).append(midlet.pathField);
            Main.getSearchForm(midlet).append(midlet.searchField);
            midlet.display.setCurrent(Main.getSearchForm(midlet));
         }
      } else {
         // Rows ending in "/" or ".." change directory. A file row that matches no branch below,
         // such as a .zip or .jar in class-editor mode, does nothing on select.
         if (!this.getSelectedName().endsWith("/") && !this.getSelectedName().endsWith("..")) {
             if (midlet.codeEditor == null && getSelectedName().endsWith(".class")) {
                 midlet.path = "/" + midlet.currentDir + this.getSelectedName();
                 midlet.mainList.setTitle(this.getSelectedName());
                 midlet.open(midlet.path);
                 midlet.display.setCurrent(midlet.mainList);
             } else {
                 if (midlet.codeEditor != null && (this.getSelectedName().endsWith(".i") || this.getSelectedName().endsWith(".java"))) {
                     String file = "/" + midlet.currentDir + this.getSelectedName();
                     midlet.currentDir = this.savedDir;
                     midlet.codeEditor.openFile(file);
                 } else {
                     if (midlet.codeEditor == null && this.getSelectedName().endsWith(".java")) {
                         String path = "/" + midlet.currentDir + this.getSelectedName();
                         midlet.currentDir = this.savedDir;
                         // After this, midlet.codeEditor is non-null, which switches every later
                         // listing and command of any FileBrowser to code-editor mode.
                         midlet.codeEditor = new CodeEditor(midlet.app, midlet.getText(path), true);
                     }
                 }
             }
         } else {
            this.changeDirectory(this.getSelectedName());
            this.refreshAndWait();
         }
      }
   }

   /**
    * With nothing selected, getSelectedIndex gives -1, and getString rejects that with an
    * IndexOutOfBoundsException.
    */
   private String getSelectedName() {
      return this.getString(this.getSelectedIndex());
   }
}
