/*
 * Holds the symbol grid and its selected index as static state, shared by draw, the move methods
 * and getSelection. Symbols are laid out left to right in rows of four, and the selected cell's
 * border is drawn in a different color. hide resets the choice to the first symbol.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The grid of symbols that the * key opens over the code editor; 2, 4, 6 and 8 move the choice
 * and 5 inserts it. It holds the 0 that labels and numbers need, as key 0 jumps to a label.
 */
final class KeypadOverlay {
   private static final int COLUMNS = 4;
   private static final String[] SYMBOLS = {
      "/", ";", "(", ")", "[", "<", ">", "$", "_", ":", ",", ".", "\"", "-", "^n", "Label",
      "Ljava/lang/String;", "Ljava/lang/Object;", "java/lang/", "<init>", "0"};
   private static int selected;

   private KeypadOverlay() {
   }

   static void draw(Graphics g, Font font, int width, int height, int state) {
      // Rounds up: 21 symbols fill 6 rows, the last holding one.
      int rows = (SYMBOLS.length + COLUMNS - 1) / COLUMNS;
      int cellWidth = width / COLUMNS;
      int cellHeight = font.getHeight() + 4;
      // Centers the grid vertically; if it is taller than height, top goes negative and the grid
      // spills over both edges.
      int top = (height - rows * cellHeight) / 2;
      g.setColor(0xF0F0F0);
      g.fillRect(0, top, width, rows * cellHeight);
      for (int i = 0; i < SYMBOLS.length; i++) {
         int x = i % COLUMNS * cellWidth;
         int y = top + i / COLUMNS * cellHeight;
         g.setColor(i == selected ? 0x3060C0 : 0x808080);
         g.drawRect(x, y, cellWidth - 1, cellHeight - 1);
         g.setColor(0);
         g.drawSubstring(SYMBOLS[i], 0, SYMBOLS[i].length(), x + 2, y + 2, Graphics.TOP | Graphics.LEFT);
      }
   }

   static String getSelection() {
      return SYMBOLS[selected];
   }

   static void hide() {
      selected = 0;
   }

   static void moveLeft() {
      // Wraps over the whole list, so moving left from the first symbol selects the last.
      selected = (selected + SYMBOLS.length - 1) % SYMBOLS.length;
   }

   static void moveRight() {
      selected = (selected + 1) % SYMBOLS.length;
   }

   static void moveUp() {
      // Steps back one row modulo the symbol count; since the last row is partial, moving up from
      // 0 selects 17 (0 + 21 - 4).
      selected = (selected + SYMBOLS.length - COLUMNS) % SYMBOLS.length;
   }

   static void moveDown() {
      // Moving down from 20 gives 24 % 21 = 3, in the first row.
      selected = (selected + COLUMNS) % SYMBOLS.length;
   }
}
