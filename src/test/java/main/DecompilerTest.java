package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import sample.Account;
import unnamed.EditorCanvas;
import unnamed.TextEditor;

public class DecompilerTest {
   /**
    * Opens the sample in the class menu of a folder of its own, decompiles it and reads the
    * .java beside it.
    */
   static String decompile(Main midlet, String folder) throws Exception {
      Emulator.putClass(Account.class, folder + "Account.class");
      ClassEditorTest.openClass(midlet, folder, "Account.class");
      Emulator.choose(midlet.mainList, midlet.strings.get("95"));
      Emulator.waitFor(midlet.mainList);
      return new String(Emulator.read(new File(Emulator.ROOT_E, folder + "Account.java")), "UTF-8");
   }

   /**
    * Each part occurs in the text, after the one before it.
    */
   static void assertInOrder(String text, String[] parts) {
      // Each search starts where the previous match ended, so two parts can never match the same
      // text; a failure reports the part, the offset and the whole text.
      int at = 0;
      for (int i = 0; i < parts.length; i++) {
         int next = text.indexOf(parts[i], at);
         assertTrue(parts[i] + " after " + at + " in\n" + text, next >= 0);
         at = next + parts[i].length();
      }
   }

   @Test
   public void decompilesFromTheClassMenuAndShowsTheSource() throws Exception {
      Main midlet = Emulator.start();
      String java = decompile(midlet, "source/");
      assertInOrder(java, new String[]{"package sample;", "public class Account extends java.lang.Object",
         "private int balance;", "protected java.lang.String owner;", "static long limit;", "double rate;",
         "public Account(java.lang.String owner, int balance)", "super();", "this.rate = 2.5;", "this.owner = owner;",
         "public static int interest(int amount, int years)", "int total;", "total = amount;",
         "if (i >= years) goto ", "total = total + total * 3 / 100;", "increment i by 1",
         "public int ratio(int parts)", "try", "share = this.balance / parts;", "catch (java.lang.ArithmeticException e)",
         "public void deposit(int amount)", "synchronized (this)", "this.balance = this.balance + amount;",
         "public java.lang.String greeting()", "\"Say \\\"hi\\\"\\n\"", "this.owner",
         "static", "sample.Account.limit = 1234567890123L;"});

      Emulator.choose(ClassEditorTest.browseTo(midlet, "source/"), "Account.java");
      EditorCanvas canvas = (EditorCanvas)Emulator.waitFor(EditorCanvas.class);
      Field editor = EditorCanvas.class.getDeclaredField("editor");
      editor.setAccessible(true);
      Vector lines = ((TextEditor)editor.get(canvas)).lines;
      assertTrue(lines.toString(), lines.contains("      synchronized (this)"));
      Method key = Canvas.class.getDeclaredMethod("keyPressed", new Class[]{int.class});
      key.setAccessible(true);
      // Canvas.keyPressed is looked up but dispatches to the canvas's override; key -7 closes the
      // editor and returns to the browser.
      key.invoke(canvas, new Object[]{new Integer(-7)});
      Emulator.waitFor(FileBrowser.class);
   }

   @Test
   public void reportsAFileThatIsNoClassAndLeavesAnEmptySource() throws Exception {
      Main midlet = Emulator.start();
      File notes = new File(Emulator.ROOT_E, "text/Notes.class");
      notes.getParentFile().mkdirs();
      FileOutputStream out = new FileOutputStream(notes);
      out.write("just some notes\n".getBytes("UTF-8"));
      out.close();
      ClassEditorTest.openClass(midlet, "text/", "Notes.class");
      PrintStream err = System.err;
      ByteArrayOutputStream messages = new ByteArrayOutputStream();
      System.setErr(new PrintStream(messages, true));
      try {
         Emulator.choose(midlet.mainList, midlet.strings.get("95"));
      } finally {
         System.setErr(err);
      }
      Emulator.waitFor(midlet.mainList);
      assertTrue(messages.toString(), messages.toString().contains("/e/text/Notes.class is not a valid Java .class file"));
      File source = new File(Emulator.ROOT_E, "text/Notes.java");
      assertTrue(source.exists());
      assertEquals(0, source.length());
   }

   @Test
   public void structuresSynchronizedBlocksAndCatches() throws Exception {
      String java = decompile(Emulator.start(), "shapes/");
      // the lock's store, load and monitor instructions make one synchronized statement
      String deposit = java.substring(java.indexOf("void deposit("), java.indexOf("greeting("));
      // The whole block is matched as a single string, so the braces, the indentation and the one
      // line of body are all checked exactly.
      assertInOrder(deposit, new String[]{"synchronized (this)\n      {\n         this.balance = this.balance + amount;\n      }"});
      assertTrue(deposit, deposit.indexOf("unlock") < 0 && deposit.indexOf("lock") < 0 && deposit.indexOf("local2") < 0);
      // a body split around a return is one block; the return's own unlock stays in it
      assertInOrder(java, new String[]{"int withdraw(java.lang.Object lock, int amount)", "synchronized (lock)", "{",
         "if (amount <= this.balance) goto ", "unlock", "push 0;", "return", "this.balance = this.balance - amount;",
         "}", "push amount;"});
      // the catches follow the body in table order; a variable set in both is declared before
      assertInOrder(java, new String[]{"int ratio(int parts)", "{\n      int share;\n      try\n      {",
         "share = this.balance / parts;", "}\n      catch (java.lang.ArithmeticException e)\n      {\n         share = -1;",
         "push share;"});
      // The catches must follow the try body in the order of the exception table, each with its
      // own pushed value.
      assertInOrder(java, new String[]{"int parse(java.lang.String text)", "try", "push java.lang.Integer.parseInt(text);",
         "return", "catch (java.lang.NumberFormatException e)", "push 0;", "catch (java.lang.RuntimeException e)", "push -1;"});
      // a value left on the stack at a jump or a label is pushed before it, and a read before a
      // later store of the same place
      assertInOrder(java, new String[]{"yes(boolean b)", "4:\n      push \"yes\";\n      if (true) goto 11;\n   9:\n"
         + "      push \"no\";\n   11:\n      return\n", "pos(int x)", "push 1;", "push 0;", "return\n",
         "max0(int a, int b)", "push a;", "push b;", "push java.lang.Math.max(<stack>, 0);",
         "put(int x)", "push this.k;\n      this.k = this.k + 1;\n      this.buf[<stack>] = x;",
         "post(int i)", "push i;\n      increment i by 1\n      j = <stack>;\n      push j + i;",
         "bump(int[] a, int i)", "push a[i];\n      a[i] = a[i] + 1;\n      return\n"});
   }
}
