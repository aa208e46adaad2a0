/*
 * Full-screen MIDP canvas that shows and edits the lines of a TextEditor. paint draws, in order,
 * the cursor row band, selection, text, line-number gutter, scrollbar, status bar, cursor, a
 * one-shot "Error Offset !" box and the keypad overlay. keyPressed sends keys to the overlay while
 * menuState is set; otherwise it moves the cursor, types characters by multi-tap from keyTable in
 * modes 0 and 1, runs clipboard and screen shortcuts in mode 2, or asks the midlet for another
 * screen. moveCursor and the label jump set errorShown, which the next paint shows once and
 * clears.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class EditorCanvas extends Canvas {
   /**
    * Pending multi-tap key stored as keyCode - KEY_NUM1, so digit keys 1..9 become 0..8. -1 means
    * nothing is pending, and charIndex is then -1 too.
    */
   private int lastKey = -1;
   /**
    * Position of the current character within the pending key's keyTable entry; the status bar
    * boxes this one.
    */
   private int charIndex = -1;
   /**
    * Input mode: 0 and 1 select rows of keyTable and show "abc" and "ABC", 2 is the shortcut mode;
    * KEY_POUND cycles through them.
    */
   private int mode = 0;
   /**
    * Text rows that fit above the status bar; see sizeChanged.
    */
   private int visibleRows;
   /**
    * Counts -50 presses in mode 2, so that only every other one pastes.
    */
   private int toggleCount = 0;
   private int width;
   private int height;
   /**
    * One-shot flag: set when an offset or label lookup fails, then drawn and cleared by the next
    * paint.
    */
   private boolean errorShown = false;
   private Font font;
   /**
    * Entries are read as mode * 9 + lastKey, e.g. mode 1 with KEY_NUM3 (lastKey 2) reads entry 11.
    */
   private String[] keyTable;
   /**
    * 0 while the keypad overlay is closed; otherwise the overlay is drawn with menuState - 1.
    */
   private int menuState = 0;
   private RepeatTimer repeatTimer;
   private AppMidlet midlet;
   /**
    * Every panel is resized in sizeChanged; the editor is the one added by the constructor.
    */
   private Vector panels;
   TextEditor editor;
   private boolean readOnly = true;
   /**
    * In mode 2, KEY_NUM1 toggles it: true starts a selection, false copies the selection to the
    * clipboard; delete and cut set it back to true.
    */
   private boolean autoCommit = true;

   /**
    * readOnly is assigned only after the two-argument constructor has finished.
    */
   public EditorCanvas(AppMidlet midlet, String text, boolean readOnly) {
      this(midlet, text);
      this.readOnly = readOnly;
   }

   public EditorCanvas(AppMidlet midlet, String text) {
      this.setFullScreenMode(true);
      this.panels = new Vector();
      this.midlet = midlet;
      // The two-argument constructor always leaves the canvas editable.
      this.readOnly = false;
      this.width = this.getWidth();
      this.height = this.getHeight();
      // The font is set before sizeChanged runs, because visibleRows is computed from its height.
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
      this.loadKeyTable(Constants.keyChars);
      this.sizeChanged(this.width, this.height);
      // panels was still empty when sizeChanged ran, so the new editor receives visibleRows
      // directly and again through setVisibleRows.
      this.editor = new TextEditor(text, this.visibleRows);
      this.panels.addElement(this.editor);
      this.editor.setVisibleRows(this.visibleRows);
   }

   protected final void paint(Graphics graphics) {
      graphics.setColor(16777215);
      graphics.fillRect(0, 0, this.width, this.height);
      graphics.setColor(14216181);
      // The band behind the cursor row sits at editor.viewRow and is one pixel taller than a text
      // line.
      graphics.fillRect(0, this.editor.viewRow * this.font.getHeight(), this.width, this.font.getHeight() + 1);
      graphics.setFont(this.font);
      // Gutter width is the pixel width of the line count plus 12, e.g. 250 lines with 7-pixel
      // digits give 21 + 12 = 33.
      int gutter = this.font.stringWidth(String.valueOf(this.editor.lines.size())) + 12;
      // keep the cursor column inside the visible area
      if (this.font.substringWidth(this.editor.lines.elementAt(this.editor.getLine()).toString(), 0, this.editor.column) > this.editor.leftColumn + this.width - gutter - 12) {
         // leftColumn is a horizontal scroll in pixels: a cursor beyond the right edge of the text
         // area scrolls the view so the cursor sits at that edge, and a cursor left of the scroll
         // puts it at the left edge.
         this.editor.leftColumn = this.font.substringWidth(this.editor.lines.elementAt(this.editor.getLine()).toString(), 0, this.editor.column) - this.width + gutter + 12;
      } else if (this.font.substringWidth(this.editor.lines.elementAt(this.editor.getLine()).toString(), 0, this.editor.column) < this.editor.leftColumn) {
         this.editor.leftColumn = this.font.substringWidth(this.editor.lines.elementAt(this.editor.getLine()).toString(), 0, this.editor.column);
      }

      if (this.editor.selecting) {
         // Called on every paint before the selection fields are read.
         this.editor.normalizeSelection();
         graphics.setColor(11584995);
         if (this.editor.selStartLine == this.editor.selEndLine) {
            // Single-line selection: one rectangle from the start column across to the end column.
            graphics.fillRect(this.font.substringWidth(this.editor.lines.elementAt(this.editor.selStartLine).toString(), 0, this.editor.selStartColumn) + gutter - this.editor.leftColumn, (this.editor.selStartLine - this.editor.topLine) * this.font.getHeight(), this.font.substringWidth(this.editor.lines.elementAt(this.editor.selStartLine).toString(), this.editor.selStartColumn, this.editor.selEndColumn - this.editor.selStartColumn), this.font.getHeight());
         } else {
            // Rows are drawn only while on screen, from the later of selStartLine and topLine up
            // to selEndLine; the first line fills from its start column to its end, the last from
            // the gutter to its end column, middle lines across their whole text.
            for(int line = this.editor.selStartLine >= this.editor.topLine ? this.editor.selStartLine : this.editor.topLine; line <= this.editor.selEndLine && line < this.editor.topLine + this.visibleRows; ++line) {
               if (line == this.editor.selStartLine) {
                  graphics.fillRect(this.font.substringWidth(this.editor.lines.elementAt(this.editor.selStartLine).toString(), 0, this.editor.selStartColumn) + gutter - this.editor.leftColumn, (this.editor.selStartLine - this.editor.topLine) * this.font.getHeight(), this.font.stringWidth(this.editor.lines.elementAt(this.editor.selStartLine).toString().substring(this.editor.selStartColumn)), this.font.getHeight());
               } else if (line == this.editor.selEndLine) {
                  graphics.fillRect(gutter - this.editor.leftColumn, (this.editor.selEndLine - this.editor.topLine) * this.font.getHeight(), this.font.substringWidth(this.editor.lines.elementAt(this.editor.selEndLine).toString(), 0, this.editor.selEndColumn), this.font.getHeight());
               } else {
                  graphics.fillRect(gutter - this.editor.leftColumn, (line - this.editor.topLine) * this.font.getHeight(), this.font.stringWidth(this.editor.lines.elementAt(line).toString()), this.font.getHeight());
               }
            }
         }
      }

      graphics.setColor(0);

      // Text is drawn after the highlights so it stays on top.
      for(int row = 0; this.editor.lines.size() > row + this.editor.topLine && row < this.visibleRows; ++row) {
         graphics.drawString(this.editor.lines.elementAt(row + this.editor.topLine).toString(), gutter - this.editor.leftColumn + 1, row * this.font.getHeight() + 1, Graphics.TOP | Graphics.LEFT);
      }

      graphics.setColor(14737632);
      // The gutter is filled after the text, so text scrolled left beneath it is hidden.
      graphics.fillRect(0, 0, gutter, this.height);
      graphics.setColor(0);

      for(int row = 0; this.editor.lines.size() > row + this.editor.topLine && row < this.visibleRows; ++row) {
         // Numbers are right-aligned against the gutter edge. Shows the stored address with
         // autoLayout, otherwise the 0-based line index.
         graphics.drawString((this.editor.autoLayout ? this.editor.addresses[row + this.editor.topLine] : row + this.editor.topLine) + " ", gutter, row * this.font.getHeight() + 1, Graphics.TOP | Graphics.RIGHT);
      }

      int barHeight = this.height - this.font.getHeight();
      // The scrollbar appears only when there are more lines than rows, which also keeps the
      // divisor lines.size() - visibleRows above zero.
      if (this.editor.lines.size() > this.visibleRows) {
         graphics.setColor(13158600);
         graphics.fillRect(this.width - 3, 0, 3, barHeight);
         graphics.setColor(0);
         // Thumb height is about barHeight * visibleRows / lines: barHeight 300, 100 lines and 19
         // rows give 300 - 300 * 81 / 100 = 57, and topLine 81 then places it at (300 - 57) * 81 /
         // 81 = 243, the bottom.
         int thumbHeight = barHeight - barHeight * (this.editor.lines.size() - this.visibleRows) / this.editor.lines.size();
         graphics.fillRect(this.width - 3, (barHeight - thumbHeight) * this.editor.topLine / (this.editor.lines.size() - this.visibleRows), 3, thumbHeight);
      }

      graphics.setColor(45040);
      graphics.fillRect(0, this.height - this.font.getHeight(), this.width, this.font.getHeight());
      graphics.setColor(0);
      // While a multi-tap key is pending, the status bar lists that key's characters and boxes the
      // current one.
      if (this.lastKey >= 0 && this.mode != 2) {
         int x = 3;

         // Characters are spaced 6 pixels apart, and the box around the current one adds 3 pixels
         // on each side.
         for(int index = 0; index < this.keyTable[this.mode * 9 + this.lastKey].length(); ++index) {
            graphics.drawString(this.keyTable[this.mode * 9 + this.lastKey].substring(index, index + 1), x, this.height, Graphics.BOTTOM | Graphics.LEFT);
            if (this.charIndex == index) {
               graphics.drawRect(x - 3, this.height - this.font.getHeight(), this.font.stringWidth(this.keyTable[this.mode * 9 + this.lastKey].substring(index, index + 1)) + 6, this.font.getHeight() - 1);
            }

            x += this.font.stringWidth(this.keyTable[this.mode * 9 + this.lastKey].substring(index, index + 1)) + 6;
         }
      } else {
         // While selecting, text "25" from midlet.strings replaces the line:column display.
         graphics.drawString(this.editor.selecting ? this.midlet.strings.get("25") : this.editor.getLine() + ":" + this.editor.column, 1, this.height, Graphics.BOTTOM | Graphics.LEFT);
         if (!this.readOnly) {
            int line = this.editor.getLine();
            // Lines added by typing have no entry in LabelTable.labels.
            graphics.drawString(line < LabelTable.labels.size() ? (String)LabelTable.labels.elementAt(line) : "", this.width / 2, this.height, Graphics.BOTTOM | Graphics.HCENTER);
         }

         graphics.drawString(this.mode == 0 ? "abc" : (this.mode == 1 ? "ABC" : "Shortcut"), this.width, this.height, Graphics.BOTTOM | Graphics.RIGHT);
      }

      graphics.setColor(16711680);
      // The cursor is a vertical line at the pixel x of the cursor column, spanning the viewRow
      // line.
      graphics.drawLine(this.font.substringWidth(this.editor.lines.elementAt(this.editor.getLine()).toString(), 0, this.editor.column) + gutter - this.editor.leftColumn, this.editor.viewRow * this.font.getHeight(), this.font.substringWidth(this.editor.lines.elementAt(this.editor.getLine()).toString(), 0, this.editor.column) + gutter - this.editor.leftColumn, this.editor.viewRow * this.font.getHeight() + this.font.getHeight());
      if (this.errorShown) {
         // Cleared here, so the message appears for a single repaint.
         this.errorShown = false;
         String message = "Error Offset !";
         graphics.setColor(13172735);
         graphics.fillRect(this.width / 2 - this.font.stringWidth(message) / 2 - 1, this.height / 2 - this.font.getHeight() / 2 - 1, this.font.stringWidth(message) + 1, this.font.getHeight() + 1);
         graphics.setColor(16711680);
         graphics.drawString(message, this.width / 2 - this.font.stringWidth(message) / 2, this.height / 2 - this.font.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
      }

      // Drawn last so the overlay covers everything else.
      if (this.menuState > 0) {
         KeypadOverlay.draw(graphics, this.font, this.width, this.height, this.menuState - 1);
      }

   }

   protected final void keyPressed(int keyCode) {
      // With the overlay open every key goes to it: KEY_STAR or KEY_NUM0 closes it, -5 or KEY_NUM5
      // inserts its selection and closes it, the other listed pairs move within it, and any other
      // key does nothing.
      if (this.menuState > 0) {
         switch(keyCode) {
         case KEY_STAR:
         case KEY_NUM0:
            KeypadOverlay.hide();
            this.menuState = 0;
            break;
         case -5:
         case KEY_NUM5:
            this.editor.insertText(KeypadOverlay.getSelection());
            KeypadOverlay.hide();
            this.menuState = 0;
            break;
         case -4:
         case KEY_NUM6:
            KeypadOverlay.moveRight();
            break;
         case -3:
         case KEY_NUM4:
            KeypadOverlay.moveLeft();
            break;
         case -2:
         case KEY_NUM8:
            KeypadOverlay.moveDown();
            break;
         case -1:
         case KEY_NUM2:
            KeypadOverlay.moveUp();
         }
      } else {
         if (keyCode == -1) {
            this.editor.moveCursor(1);
         } else if (keyCode == -3) {
            // At the very start of the text, -3 wraps to the end of the last line.
            if (this.editor.getLine() == 0 && this.editor.column == 0) {
               this.editor.setCursor(this.editor.lines.elementAt(this.editor.lines.size() - 1).toString().length(), this.editor.lines.size() - 1);
            } else {
               this.editor.moveCursor(0);
            }
         } else if (keyCode == -4) {
            // At the end of the last line, -4 wraps to the start of the text.
            if (this.editor.getLine() == this.editor.lines.size() - 1 && this.editor.column == this.editor.lines.elementAt(this.editor.lines.size() - 1).toString().length()) {
               this.editor.setCursor(0, 0);
            } else {
               this.editor.moveCursor(2);
            }
         } else if (keyCode == -2) {
            this.editor.moveCursor(3);
         } else if (keyCode != -7 && keyCode != 4) {
            if (keyCode == -5) {
               if (this.readOnly) {
                  return;
               }

               // At the end of a line the new line starts with two spaces, e.g. after "abc" the
               // text "\n  " is inserted.
               if (this.editor.column == this.editor.lines.elementAt(this.editor.getLine()).toString().length()) {
                  this.editor.insertText("\n  ");
               } else {
                  this.editor.insertText("\n");
               }
            } else if (keyCode == KEY_POUND) {
               // Cycles 0, 1, 2, 0.
               if (this.mode < 2) {
                  ++this.mode;
               } else {
                  this.mode = 0;
               }
            } else if (keyCode == KEY_STAR) {
               this.menuState = 1;
            } else if (keyCode != KEY_NUM0) {
               if (keyCode == -6) {
                  this.midlet.showScreen(8);
               } else if (keyCode >= KEY_NUM1 && keyCode <= KEY_NUM9 || keyCode == -50) {
                  if (this.mode == 2) {
                     int step;
                     // KEY_NUM6 and KEY_NUM4 repeat the moves of the -2 and -1 keys 11 times.
                     if (keyCode == KEY_NUM6) {
                        for(step = 0; step < 11; ++step) {
                           this.editor.moveCursor(3);
                        }
                     } else if (keyCode == KEY_NUM4) {
                        for(step = 0; step < 11; ++step) {
                           this.editor.moveCursor(1);
                        }
                     } else if (keyCode == KEY_NUM7) {
                        this.midlet.showScreen(7);
                     } else if (keyCode == KEY_NUM8) {
                        this.midlet.showScreen(6);
                     } else if (keyCode == KEY_NUM5) {
                        this.midlet.showScreen(4);
                     } else if (keyCode == KEY_NUM9) {
                        this.midlet.showScreen(12);
                     } else if (keyCode == KEY_NUM1) {
                        if (this.autoCommit) {
                           this.autoCommit = false;
                           this.editor.startSelection();
                        } else {
                           this.autoCommit = true;
                           this.midlet.clipboard = this.editor.getSelectedText();
                           this.editor.selecting = false;
                        }
                     } else if (keyCode == KEY_NUM2) {
                        this.autoCommit = true;
                        this.midlet.clipboard = this.editor.cutSelection();
                     } else if (keyCode == KEY_NUM3) {
                        if (!this.editor.selecting) {
                           this.editor.insertText(this.midlet.clipboard);
                        }
                     } else if (keyCode == -50 && this.toggleCount++ % 2 == 0 && !this.editor.selecting) {
                        this.editor.insertText(this.midlet.clipboard);
                     }
                  } else if (keyCode != -50) {
                     // multi-tap: repeated presses of the same key cycle through its characters;
                     // -50 has no characters, so it types nothing
                     if (this.lastKey == keyCode - KEY_NUM1) {
                        // Another press of the same key steps through its characters and wraps,
                        // e.g. 0, 1, 2, 0 for a three-character entry, replacing the character
                        // typed before.
                        this.charIndex = this.charIndex < this.keyTable[this.mode * 9 + this.lastKey].length() - 1 ? this.charIndex + 1 : 0;
                        this.editor.deleteChar();
                        // The second character of KEY_NUM1 is typed as a line break instead of the
                        // table character.
                        if (keyCode == KEY_NUM1 && this.charIndex == 1) {
                           this.editor.insertText("\n");
                        } else {
                           this.editor.insertText(this.keyTable[this.mode * 9 + this.lastKey].substring(this.charIndex, this.charIndex + 1));
                        }
                     } else {
                        this.lastKey = keyCode - KEY_NUM1;
                        this.charIndex = 0;
                        if (keyCode == KEY_NUM1 && this.charIndex == 1) {
                           this.editor.insertText("\n");
                        } else {
                           this.editor.insertText(this.keyTable[this.mode * 9 + this.lastKey].substring(this.charIndex, this.charIndex + 1));
                        }
                     }

                     // Each press cancels any running timer and starts a new one for this canvas.
                     if (this.repeatTimer != null) {
                        this.repeatTimer.cancel();
                        this.repeatTimer = null;
                     }

                     this.repeatTimer = new RepeatTimer(this);
                     this.repeatTimer.start();
                  }
               } else if (keyCode != -1 && keyCode != -8 && keyCode != 8 && keyCode != 1 && keyCode != -10) {
                  // Printable ASCII 32..126 is inserted directly. 0 and 9 inside this range were
                  // already handled above.
                  if (keyCode >= 32 && keyCode <= KEY_NUM0 || keyCode >= KEY_NUM9 && keyCode <= 126) {
                     this.editor.insertText(String.valueOf((char)keyCode));
                  } else if (keyCode == 10) {
                     this.editor.insertText("\n");
                  }
               } else {
                  // Deleting also resets the copy toggle, so the next KEY_NUM1 in mode 2 starts a
                  // new selection.
                  this.autoCommit = true;
                  this.editor.deleteChar();
               }
            } else {
               // jump to the line holding the label named by the branch instruction on the current line
               String line;
               int space;
               // The trimmed line's first word must be a branch opcode, and the rest names the
               // label, e.g. a rest of "L5" searches for "L5:". errorShown stays set, so the box
               // appears, unless some line contains that text; the first such line gets the
               // cursor.
               if ((space = (line = this.editor.lines.elementAt(this.editor.getLine()).toString().trim()).indexOf(' ')) >= 0 && Keywords.isBranch(Keywords.opcodeOf(line.substring(0, space)))) {
                  this.errorShown = true;
                  String label = line.substring(space + 1) + ":";

                  for(int index = 0; index < this.editor.lines.size(); ++index) {
                     if (this.editor.lines.elementAt(index).toString().indexOf(label) >= 0) {
                        this.errorShown = false;
                        this.editor.setCursor(0, index);
                        break;
                     }
                  }
               }
            }
         } else {
            this.midlet.showScreen(0);
         }

         // Any key outside KEY_NUM0..KEY_NUM9 ends the pending multi-tap, so the next digit starts
         // a new character.
         if (keyCode < KEY_NUM0 || keyCode > KEY_NUM9) {
            this.lastKey = -1;
            this.charIndex = -1;
         }
      }

      // Repaints after every key, overlay keys included.
      this.repaint();
   }

   /**
    * Replaces the editor's lines with the text split on "\n" minus its first part, e.g.
    * "head\nA\nB" gives lines A and B; addresses are then recomputed.
    */
   public final void loadFileText(String text) {
      this.editor.lines = new Vector();
      String[] parts;
      int count = (parts = StringUtil.split(text, "\n")).length;

      for(int index = 1; index < count; ++index) {
         this.editor.lines.addElement(parts[index]);
      }

      this.editor.computeAddresses();
   }

   /**
    * A held key acts as repeated presses, so it also cycles multi-tap characters.
    */
   protected final void keyRepeated(int keyCode) {
      this.keyPressed(keyCode);
   }

   /**
    * Fills 36 entries, 0..17 from Constants.keyChars and 18..35 from extraKeys, so both need at
    * least 18 entries; the constructor passes Constants.keyChars for both.
    */
   private void loadKeyTable(String[] extraKeys) {
      this.keyTable = new String[36];

      for(int index = 0; index < 18; ++index) {
         this.keyTable[index] = Constants.keyChars[index];
         this.keyTable[index + 18] = extraKeys[index];
      }

   }

   protected final void sizeChanged(int width, int height) {
      super.sizeChanged(width, height);
      this.width = width;
      this.height = height;
      this.setFullScreenMode(true);
      // One font row is kept for the status bar, e.g. 320 pixels with a 16-pixel font give 19
      // rows.
      this.visibleRows = this.getHeight() / this.font.getHeight() - 1;

      for(int index = 0; index < this.panels.size(); ++index) {
         ((TextEditor)this.panels.elementAt(index)).setVisibleRows(this.visibleRows);
      }

   }

   /**
    * Jumps by a relative address: the target is the current line's address plus offset, e.g.
    * address 10 and offset 4 look for 14. A line holding that address gets the cursor at column 0
    * and clears errorShown; otherwise the cursor stays put and the error box shows on the next
    * paint. The midlet is then asked for screen -1.
    */
   public final void moveCursor(int offset) {
      int base = this.editor.addresses[this.editor.getLine()];
      this.errorShown = true;
      offset += base;
      int line = this.editor.getLine();
      if (StringUtil.indexOf(this.editor.addresses, offset) != -1) {
         line = StringUtil.indexOf(this.editor.addresses, offset);
         this.errorShown = false;
      }

      if (line >= 0 && line < this.editor.lines.size()) {
         this.editor.setCursor(0, line);
      }

      this.midlet.showScreen(-1);
   }

   // Clears the pending multi-tap key.
   static int resetLastKey(EditorCanvas canvas) {
      return canvas.lastKey = -1;
   }

   // Clears the highlighted character of the pending multi-tap key.
   static int resetCharIndex(EditorCanvas canvas) {
      return canvas.charIndex = -1;
   }
}
