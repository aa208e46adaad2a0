package main;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts main.Main once per test run in MicroEmulator's headless mode, with the JSR-75 file
 * system under target/home, and drives its screens as a user would.
 */
public final class Emulator {
   /** The root that the MIDlet sees as "e/". */
   public static final File ROOT_E = new File("target/home/.microemulator/filesystem/e").getAbsoluteFile();
   private static Main midlet;

   private Emulator() {
   }

   public static synchronized Main start() throws Exception {
      if (midlet == null) {
         System.setProperty("java.awt.headless", "true");
         ROOT_E.mkdirs();
         new File(ROOT_E.getParentFile(), "c").mkdirs();
         Headless.main(new String[]{"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "main.Main"});
         for (int i = 0; i < 200 && !(MIDletBridge.getCurrentMIDlet() instanceof Main); i++) {
            Thread.sleep(50);
         }
         midlet = (Main)MIDletBridge.getCurrentMIDlet();
         waitFor(FileBrowser.class);
      }
      return midlet;
   }

   public static Displayable current() {
      return Display.getDisplay(midlet).getCurrent();
   }

   /**
    * Waits until a screen of the given type is current, and returns it.
    */
   public static Displayable waitFor(Class type) throws InterruptedException {
      for (int i = 0; i < 200; i++) {
         Displayable d = Display.getDisplay(midlet).getCurrent();
         if (type.isInstance(d)) {
            return d;
         }
         Thread.sleep(25);
      }
      throw new AssertionError("no " + type.getName() + " on screen, but " + Display.getDisplay(midlet).getCurrent());
   }

   /**
    * Waits until a screen with the given title is current, and returns it.
    */
   public static Displayable waitForTitle(String title) throws InterruptedException {
      for (int i = 0; i < 200; i++) {
         Displayable d = Display.getDisplay(midlet).getCurrent();
         if (d != null && title.equals(d.getTitle())) {
            return d;
         }
         Thread.sleep(25);
      }
      throw new AssertionError("no screen " + title + ", but " + Display.getDisplay(midlet).getCurrent().getTitle());
   }

   /**
    * The output of the JDK's javap on a file.
    */
   public static String javap(File file) throws Exception {
      Process process = new ProcessBuilder(new String[]{new File(System.getProperty("java.home"), "bin/javap").getPath(),
         "-v", "-p", "-c", file.getPath()}).redirectErrorStream(true).start();
      String text = new String(readAll(process.getInputStream()), "UTF-8");
      process.waitFor();
      return text;
   }

   /**
    * Waits until the given screen is current.
    */
   public static void waitFor(Displayable screen) throws InterruptedException {
      for (int i = 0; i < 200 && Display.getDisplay(midlet).getCurrent() != screen; i++) {
         Thread.sleep(25);
      }
      if (Display.getDisplay(midlet).getCurrent() != screen) {
         throw new AssertionError(screen.getTitle() + " is not on screen, but " + Display.getDisplay(midlet).getCurrent());
      }
   }

   /**
    * Gives the screen's command with that label to its listener, as a key press on it would.
    */
   public static void press(Displayable screen, String label) throws Exception {
      Method commands = Displayable.class.getDeclaredMethod("getCommands");
      commands.setAccessible(true);
      Vector all = (Vector)commands.invoke(screen);
      if (screen instanceof List) {
         all.addElement(selectCommand((List)screen));
      }
      for (int i = 0; i < all.size(); i++) {
         Command command = (Command)all.elementAt(i);
         if (command.getLabel().equals(label)) {
            fire(screen, command);
            return;
         }
      }
      throw new AssertionError("no command " + label + " on " + screen.getTitle());
   }

   private static void fire(Displayable screen, Command command) throws Exception {
      Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
      listener.setAccessible(true);
      ((CommandListener)listener.invoke(screen)).commandAction(command, screen);
   }

   private static Command selectCommand(List list) throws Exception {
      Field field = List.class.getDeclaredField("selCommand");
      field.setAccessible(true);
      return field.get(list) == null ? List.SELECT_COMMAND : (Command)field.get(list);
   }

   /**
    * Waits for an alert, dismisses it and returns its text.
    */
   public static String dismissAlert() throws Exception {
      Alert alert = (Alert)waitFor(Alert.class);
      press(alert, Alert.DISMISS_COMMAND.getLabel());
      return alert.getString();
   }

   /**
    * Picks the row with that text and gives the list's select command to its listener.
    */
   public static void choose(List list, String row) throws Exception {
      for (int i = 0; i < list.size(); i++) {
         if (list.getString(i).equals(row)) {
            list.setSelectedIndex(i, true);
            fire(list, selectCommand(list));
            return;
         }
      }
      throw new AssertionError("no row " + row + " in " + list.getTitle());
   }

   /**
    * Copies a class compiled from the tests into the e/ root under the given name.
    */
   public static File putClass(Class type, String name) throws Exception {
      File target = new File(ROOT_E, name);
      target.getParentFile().mkdirs();
      OutputStream out = new FileOutputStream(target);
      out.write(readAll(type.getResourceAsStream(type.getSimpleName() + ".class")));
      out.close();
      return target;
   }

   public static byte[] read(File file) throws Exception {
      return readAll(new FileInputStream(file));
   }

   private static byte[] readAll(InputStream in) throws Exception {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] chunk = new byte[4096];
      for (int n; (n = in.read(chunk)) > 0; ) {
         out.write(chunk, 0, n);
      }
      in.close();
      return out.toByteArray();
   }
}
