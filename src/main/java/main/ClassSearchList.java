/*
 * Walks a directory tree on the device file system in a background thread that the constructor
 * starts, and lists the class files whose raw bytes contain a search pattern. Each .class file is
 * parsed into a ClassFileModel and then read again in full into a String. If the pattern's first
 * word is a known opcode, the pattern is assembled against that parsed class and the resulting
 * bytes are searched for. Otherwise the pattern text itself is searched for. Matches are appended
 * as list items, shown relative to the root path.
 */
package main;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import unnamed.BytecodeAssembler;
import unnamed.ClassFileModel;
import unnamed.Keywords;
import unnamed.StringUtil;

public final class ClassSearchList extends List implements Runnable {
  private ClassFileModel classFile;
  private Image icon;
  private String fileContent;
  private String searchText;
  private String rootPath;
  private String pattern;
  private boolean parseBytecode;
  /**
   * The scan loop checks this before each directory entry, and every recursive level does the
   * same, so setting it true stops the whole walk at the next entry.
   */
  public boolean cancelled = false;

  public ClassSearchList(String rootPath, String pattern, Image icon) {
    super("Path:\n" + rootPath, Choice.IMPLICIT);
    this.icon = icon;
    this.rootPath = rootPath;
    parseBytecode = false;
    String[] elements = StringUtil.split(pattern, " ");
    // A nonzero opcode for the first space-separated word switches the search from plain text to
    // assembled bytecode.
    if (Keywords.opcodeOf(elements[0])!=0) parseBytecode = true;
    this.pattern = pattern;
    // The scan runs on its own thread so the list can be shown while matches are appended.
    new Thread(this).start();
  }

  private String searchFile(String filePath, String text) {
    FileConnection fc = null;
    DataInputStream inputStream = null;
    try {
      fc =
         (FileConnection)Connector.open("file://" + filePath, Connector.READ);
      inputStream = fc.openDataInputStream();
      // The class is parsed first so the assembler can resolve the pattern against this file's
      // constant pool; a read or parse failure makes the file count as no match.
      classFile = new ClassFileModel();
      classFile.read(inputStream);
      fc.close();
      inputStream.close();

      // The file is opened again because parsing used up the first stream; this time the whole
      // file is read into one String for the substring search.
      fc =
         (FileConnection)Connector.open("file://" + filePath, Connector.READ);
      inputStream = fc.openDataInputStream();
      byte[] data = new byte[(int)fc.fileSize()];
      inputStream.readFully(data);
      fileContent = new String(data);
    } catch (Exception e) {
      // A file that cannot be read or parsed is no match.
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (inputStream != null) {
          inputStream.close();
        }
        if (fc != null) {
          fc.close();
        }
      } catch (IOException e) {
      }
    }

    if (parseBytecode) {
      BytecodeAssembler assembler = new BytecodeAssembler(classFile);
      try {
        assembler.assemble(text);
      } catch (IOException e) {
      }
      // The pattern is assembled again for each file, because the bytes depend on that class's
      // constant pool; both sides are built with new String(byte[]), so indexOf compares
      // characters decoded the same way.
      this.searchText = new String(assembler.toByteArray());
    } else {
      this.searchText = text;
    }

    if (fileContent.indexOf(searchText) != -1) {
      return filePath;
    }

    return null;
  }

  /**
   * Returns the entry names of a directory, or null when it does not exist or listing fails;
   * FileConnection.list marks subdirectories with a trailing '/'.
   */
  private static String[] listEntries(String rootPath) {
    String[] entries = null;
    try {
      FileConnection fc =
         (FileConnection)Connector.open("file://" + rootPath, Connector.READ);
      Enumeration entryEnum = fc.exists() ? fc.list() : null;
      fc.close();
      if (entryEnum == null) return null;

      Vector vec = new Vector(0,1);
      while (entryEnum.hasMoreElements()) {
        vec.addElement(entryEnum.nextElement());
      }
      entries = new String[vec.size()];
      vec.copyInto(entries);
    } catch(IOException ioe) {
    }
    return entries;
  }

  private void scanDirectory(String filePath) {
    String[] entries = listEntries(filePath);
    if (entries == null) return;
    String result = null;
    for (int n=0; n<entries.length&&cancelled==false; n++) {
      // Entries are appended directly to filePath, so the root path must end with '/'; a name
      // ending in '/' is a directory and is searched recursively.
      if((filePath + entries[n]).endsWith("/")) {
        scanDirectory(filePath + entries[n]);
      } else if ((filePath + entries[n]).endsWith(".class")
        && (result = searchFile(filePath + entries[n], pattern)) != null) {
        // The root prefix is stripped for display, e.g. root "/e:/lib/" and match
        // "/e:/lib/a/B.class" show as "a/B.class".
        append(result.substring(rootPath.length()), icon);
      }
    }
  }

  public void run() {
    scanDirectory(rootPath);
    // The title is replaced once the walk ends, whether it finished or was cancelled.
    setTitle("\u0436\u0452\u045a\u0437\u0491\u045e\u0435\u00ae\u040a\u0436\u0407\u2022");
  }
}
