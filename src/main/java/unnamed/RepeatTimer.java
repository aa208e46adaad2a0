/*
 * On its own thread, sleeps 800 ms; then, unless cancel was called, it clears the canvas's last
 * key and character index and repaints.
 */
package unnamed;

/**
 * Ends a pending multi-tap key after a pause, unless cancelled first.
 */
final class RepeatTimer extends Thread {
   private static final int PAUSE = 800;
   private final EditorCanvas canvas;
   /**
    * Volatile, so a cancel made from another thread is seen after the sleep.
    */
   private volatile boolean cancelled;

   RepeatTimer(EditorCanvas canvas) {
      this.canvas = canvas;
   }

   public void run() {
      try {
         Thread.sleep(PAUSE);
      } catch (InterruptedException e) {
      }
      if (!cancelled) {
         EditorCanvas.resetLastKey(canvas);
         EditorCanvas.resetCharIndex(canvas);
         canvas.repaint();
      }
   }

   void cancel() {
      cancelled = true;
   }
}
