package unnamed;

import main.Main;

/**
 * The code editor's side of the program: its texts, its clipboard and its screens.
 */
public final class AppMidlet {
   public final TextResource strings;
   public String clipboard = "";
   final Main main;

   public AppMidlet(Main main) {
      this.main = main;
      this.strings = main.strings;
   }

   /**
    * -1 the editor's canvas; 0 leaves the editor for the screen it was opened from; 8 the
    * editor's menu; 4 the byte offset form, 6 search, 7 replace; 12 describes the instruction on
    * the cursor's line.
    */
   public void showScreen(int screen) {
      CodeEditor editor = main.codeEditor;
      if (editor == null) {
         return;
      }
      if (screen == -1) {
         editor.display.setCurrent(editor.canvas);
      } else if (screen == 0) {
         main.codeEditor = null;
         editor.display.setCurrent(editor.previous);
      } else if (screen == 8) {
         editor.display.setCurrent(editor.menu);
      } else if (screen == 4 || screen == 6 || screen == 7) {
         editor.ask(screen);
      } else if (screen == 12) {
         editor.describe();
      }
   }
}
