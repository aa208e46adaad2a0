package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * A text in an EditorCanvas, opened over the screen that is current, which it returns to.
 */
public final class CodeEditor {
   public final Display display;
   public List mainForm;
   final EditorCanvas canvas;
   final Displayable previous;
   private final AppMidlet app;

   public CodeEditor(AppMidlet app, String text, boolean editable) {
      this.app = app;
      display = app.main.display;
      previous = display.getCurrent();
      canvas = new EditorCanvas(app, text, editable);
      display.setCurrent(canvas);
   }

   /**
    * Replaces the text with the file's, whose first line is left out.
    */
   public void openFile(String path) {
      canvas.convertClassFile(app.main.getText(path));
   }
}
