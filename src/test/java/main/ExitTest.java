package main;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Runs in a JVM of its own (the pom forks one per test class), since it ends the MIDlet.
 */
public class ExitTest {
   @Test
   public void exitFromTheBrowserEndsTheMidlet() throws Exception {
      Main midlet = Emulator.start();
      Emulator.press(Emulator.waitFor(FileBrowser.class), midlet.strings.get("6"));
      for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
         Thread.sleep(25);
      }
      assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
   }
}
