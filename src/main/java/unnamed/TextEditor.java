/*
 * Edits a listing held as one string per line. It tracks a cursor as topLine plus viewRow inside a
 * window of visibleRows, an optional selection between an anchor and the cursor, and a byte
 * address for each line. Construction swaps relative branch and switch offsets for LabelN names
 * and inserts LabelN: lines; restoreLabels turns the names back into offsets and removes those
 * lines. Edits call computeAddresses only while autoLayout is set, and label insertion keeps
 * LabelTable.labels aligned with lines.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class TextEditor {

    /**
     * Each element is one line without its newline; methods read elements through toString.
     */
    public Vector lines;
    /**
     * Set by startSelection and cleared by deleteChar; while it is set, insertText and deleteChar
     * act on the selection first.
     */
    public boolean selecting = false;
    /**
     * When true, insertText and deleteChar rebuild addresses after every change; otherwise
     * addresses can lag behind the text.
     */
    public boolean autoLayout = false;

    private Hashtable labels; //just a temporal data structure, only used during label insertion/restoration

    public int column;   //cursor column within a line
    public int viewRow;  //cursor position within the visible row range
    public int leftColumn;

    public int topLine;  //first visible line

    /**
     * Cursor position captured by startSelection; normalizeSelection orders it against the current
     * cursor.
     */
    private int anchorColumn;
    private int anchorLine;
    /**
     * Height of the window; setCursor and moveCursor keep viewRow between 0 and visibleRows - 1.
     */
    private int visibleRows;

    //normalized selection
    public int selStartColumn;
    public int selStartLine;
    public int selEndColumn;
    public int selEndLine;

    /**
     * Indexed like lines and stale after edits unless computeAddresses runs again.
     */
    int[] addresses; // the PC address corresponding to the start of each line

    public TextEditor(String text, int visibleRows) {
        this.visibleRows = visibleRows;
        lines = new Vector();
        String as[] = StringUtil.split(text, "\n");
        for (int j = 0; j < as.length; j++)
            lines.addElement(as[j]);

        // Addresses are computed twice: resolveLabels needs those of the raw lines, and the label
        // lines it inserts shift every index after them.
        resolveLabels();
        computeAddresses();

        topLine = 0;
        leftColumn = 0;
        column = 0;
        viewRow = 0;
    }

    /**
     * Direction 0 lowers the column, 1 goes up a line, 2 raises the column and 3 goes down. Moving
     * left at column 0 or right at a line's end falls through to a line change, landing at the
     * previous line's end or the next line's start.
     */
    public final void moveCursor(int direction) {
        switch (direction) {
            default:
                break;

            case 0:
                if (column > 0) {
                    column--;
                    break;
                }
                // At column 0 the column becomes the previous line's length before case 1 moves
                // up, so the cursor lands at that line's end.
                if (getLine() > 0) {
                    String s1 = lines.elementAt(getLine() - 1).toString();
                    column = s1.length();
                }
                // fall through

            case 1:
                // viewRow goes negative only from the top visible row; the window then scrolls up
                // one line instead.
                if (getLine() > 0) {
                    viewRow--;
                    if (viewRow < 0 && topLine > 0) {
                        viewRow = 0;
                        topLine--;
                    }
                    // The column is clamped so it never exceeds the length of the line the cursor
                    // arrives on.
                    if (column > lines.elementAt(getLine()).toString().length()) {
                        column = lines.elementAt(getLine()).toString().length();
                        return;
                    }
                }
                break;

            case 2:
                if (column < lines.elementAt(getLine()).toString().length()) {
                    column++;
                    break;
                }
                // The column resets to 0 only when a next line exists; on the last line the cursor
                // stays at its end and case 3 does nothing.
                if (lines.size() > getLine() + 1 && getLine() < lines.size())
                    column = 0;
                // fall through

            case 3:
                if (getLine() < lines.size() - 1) {
                    viewRow++;
                    // Reaching visibleRows means the cursor passed the bottom row, so the window
                    // scrolls down one line and viewRow stays on the last row.
                    if (viewRow == visibleRows) {
                        viewRow = visibleRows - 1;
                        topLine++;
                    }
                    if (column > lines.elementAt(getLine()).toString().length())
                        column = lines.elementAt(getLine()).toString().length();
                }            
                break;
        }
    }

    /**
     * Splits the text on newlines and inserts it at the cursor, leaving the cursor just after the
     * inserted text; an active selection is deleted first, so the text replaces it.
     */
    public final void insertText(String text) {
        String as[] = StringUtil.split(text, "\n");
        if (selecting)
            deleteChar();
        // At column 0 the old line's text ends up after the last piece: inserting x, a newline and
        // y into "abc" gives lines "x" and "yabc", with the cursor at column 1 of the second.
        if (column == 0) {
            if (as.length > 1) {
                String s2 = lines.elementAt(getLine()).toString();
                lines.setElementAt(as[0], getLine());
                int i;
                for (i = 1; i < as.length - 1; i++) {
                    // viewRow is raised without scrolling; the final setCursor brings it back
                    // inside the window.
                    viewRow++;
                    lines.insertElementAt(as[i], getLine());
                }

                viewRow++;
                lines.insertElementAt(as[as.length - 1] + s2, getLine());
            } else {
                lines.setElementAt(as[0] + lines.elementAt(getLine()).toString(), getLine());
            }
            setCursor(as[as.length - 1].length(), getLine());
        } else
            if (column == lines.elementAt(getLine()).toString().length()) {
                lines.setElementAt(lines.elementAt(getLine()).toString() + as[0], getLine());
                if (as.length > 1)
                    for (int j = 1; j < as.length; j++) {
                        viewRow++;
                        lines.insertElementAt(as[j], getLine());
                    }

                setCursor(lines.elementAt(getLine()).toString().length(), getLine());
            } else {
                // In the middle the line is split at the column; with one piece, inserting "X"
                // into "abcd" at column 2 gives "abXcd" with the cursor at column 3.
                String s3 = lines.elementAt(getLine()).toString();
                if (as.length > 1) {
                    lines.setElementAt(s3.substring(0, column) + as[0], getLine());
                    for (int k = 1; k < as.length - 1; k++) {
                        viewRow++;
                        lines.insertElementAt(as[k], getLine());
                    }

                    viewRow++;
                    lines.insertElementAt(as[as.length - 1] + s3.substring(column), getLine());
                    setCursor(as[as.length - 1].length(), getLine());
                } else {
                    lines.setElementAt(s3.substring(0, column) + as[0] + s3.substring(column), getLine());
                    setCursor(s3.substring(0, column).length() + as[0].length(), getLine());
                }
            }
        if (autoLayout)
            computeAddresses();
    }

    public final void deleteChar() {
        if (selecting) {
            normalizeSelection();
            setCursor(selStartColumn, selStartLine);
            // Across lines, the first line is cut at selStartColumn and the last keeps its text
            // from selEndColumn. Fully covered lines are removed, including a first line selected
            // from column 0 and a last line selected to its end, and the partial first and last
            // lines stay separate.
            for (int i = selStartLine; i <= selEndLine; i++) {
                if (selStartLine == selEndLine) {
                    lines.setElementAt(lines.elementAt(selStartLine).toString().substring(0, selStartColumn).concat(lines.elementAt(selStartLine).toString().substring(selEndColumn)), selStartLine);
                } else {
                    if (i == selStartLine) {
                        if (selStartColumn != 0) {
                            lines.setElementAt(lines.elementAt(i).toString().substring(0, selStartColumn), i);
                            continue;
                        }
                    } else if (i == selEndLine && selEndColumn != lines.elementAt(i).toString().length()) {
                        lines.setElementAt(lines.elementAt(i).toString().substring(selEndColumn), i);
                        continue;
                    }
                    lines.removeElementAt(i);
                    // After a removal the next line moves into index i, so i and selEndLine are
                    // both lowered to visit it and keep the end bound on the same text.
                    selEndLine--;
                    i--;
                }
            }
            selecting = false;
        } else
        if (column != 0 || getLine() != 0) {
            String s;
            if (column > 0) {
                s = lines.elementAt(getLine()).toString();
                column--;
                // Example: "abc" with column 2 becomes "ac" with column 1; when the cursor was at
                // the line's end, the last character is dropped.
                lines.setElementAt(column + 1 < s.length() ? s.substring(0, column).concat(s.substring(column + 1)) : s.substring(0, s.length() - 1), getLine());
            } else {
                // The cursor moves to the end of the previous line, which then absorbs the current
                // line's text before that line is removed.
                viewRow--;
                column = lines.elementAt(getLine()).toString().length();
                lines.setElementAt(lines.elementAt(getLine()).toString() + lines.elementAt(getLine() + 1).toString(), getLine());
                lines.removeElementAt(getLine() + 1);
                if (viewRow < 0 && topLine > 0) {
                    viewRow = 0;
                    topLine--;
                }
            }
        }
        if (autoLayout)
            computeAddresses();
    }

    /**
     * Returns "" when nothing is selected; lines of a multi-line selection are joined with
     * newlines, and the last line contributes only its text before selEndColumn.
     */
    public final String getSelectedText() {
        String s = "";
        if (selecting) {
            normalizeSelection();
            if (selStartLine == selEndLine) {
                s = lines.elementAt(selStartLine).toString().substring(selStartColumn, selEndColumn);
            } else {
                for (int i = selStartLine; i <= selEndLine; i++)
                    if (i == selStartLine)
                        s = lines.elementAt(i).toString().substring(selStartColumn) + "\n";
                    else if (i == selEndLine)
                        s += lines.elementAt(i).toString().substring(0, selEndColumn);
                    else
                        s += lines.elementAt(i).toString() + "\n";

            }
        }
        return s;
    }

    public final String cutSelection() {
        String s = "";
        if (selecting) {
            // The text is read before deleteChar runs, since deletion clears selecting and changes
            // lines.
            s = getSelectedText();
            deleteChar();
        }
        return s;
    }

    /**
     * The column is not clamped to the line. Scrolls only as far as needed to show the line.
     * Example: visibleRows 10, topLine 0, line 15 gives topLine 6, viewRow 9.
     */
    public final void setCursor(int column, int line) {
        this.column = column;
        if (line < topLine) {
            viewRow = 0;
            topLine = line;
        } else if (line > topLine + visibleRows - 1) {
            viewRow = visibleRows - 1;
            topLine = line - visibleRows + 1;
        } else {
            viewRow = line - topLine;
        }
    }

    /**
     * Absolute line index of the cursor: the window's first line plus the row within it.
     */
    public final int getLine() {
        return viewRow + topLine;
    }

    public final void startSelection() {
        selecting = true;
        anchorColumn = column;
        anchorLine = getLine();
    }

    public final void normalizeSelection() {
        if (anchorLine == getLine()) {
            selStartColumn = anchorColumn >= column ? column : anchorColumn;
            selEndColumn = anchorColumn >= column ? anchorColumn : column;
            selStartLine = getLine();
            selEndLine = getLine();
        } else {
            selStartColumn = anchorLine >= getLine() ? column : anchorColumn;
            selEndColumn = anchorLine >= getLine() ? anchorColumn : column;
            selStartLine = anchorLine >= getLine() ? getLine() : anchorLine;
            selEndLine = anchorLine >= getLine() ? anchorLine : getLine();
        }
    }

    public final void setVisibleRows(int rows) {
        visibleRows = rows;
        // setCursor with the same line re-derives topLine and viewRow so the cursor stays visible
        // at the new height.
        setCursor(column, getLine());
    }

    void computeAddresses() {
        addresses = new int[lines.size()];

        int i = 0;
        int n = 0;
        for (int k = 0; k < addresses.length; k++) {
            if (k > 0) {
                // Only the previous line adds to this one; a line with no space that is not a
                // label counts as one byte.
                String s = lines.elementAt(k - 1).toString().trim();
                int pos = s.indexOf(' ');
                if (pos >= 0) {
                    String s0 = s.substring(0, pos);
                    int opcode = Keywords.opcodeOf(s0);
                    int size = Keywords.sizeOf(opcode);
                    switch (size) {
                        case 170:
                            try {
                                int j2;
                                // Pads i by up to three bytes until the byte after the opcode, at
                                // k + i - n, falls on a multiple of 4.
                                for (j2 = i; i < j2 + 4 && (k + i - n) % 4 != 0; i++) ;
                                // The operands are a default and comma-separated key:target pairs;
                                // this adds (last key - first key + 4) * 4, so keys 0 to 2 add 24.
                                // A parse failure leaves only the padding.
                                String as[] = StringUtil.split(s, " ");
                                if (as.length > 2) {
                                    String as2[] = StringUtil.split(as[2], ",");
                                    int k2 = Integer.parseInt(as2[0].substring(0, as2[0].indexOf(':')));
                                    int l2 = Integer.parseInt(as2[as2.length - 1].substring(0, as2[as2.length - 1].indexOf(':')));
                                    i += (l2 - k2 + 4) * 4;
                                }
                            } catch (Exception ignored) {
                            }
                            break;

                        case 171:
                            int i1;
                            for (i1 = i; i < i1 + 4 && (k + i - n) % 4 != 0; i++) ;
                            // Each pair takes 8 bytes plus 8 more overall, so three pairs add 32.
                            String as1[] = StringUtil.split(s, " ");
                            if (as1.length > 2) {
                                String as3[] = StringUtil.split(as1[2], ",");
                                if (as3 != null)
                                    i += (as3.length + 1) * 8;
                            }
                            break;

                        default:
                            // size - 1, because k already counts the opcode byte.
                            i += size - 1;
                            break;
                    }
                } else if (s.startsWith("Label") && s.endsWith(":")) {
                    n++;
                }
            }
            addresses[k] = i + k - n;
        }
    }

    /**
     * Rewrites branch and switch lines from relative offsets to LabelN names, where N is the
     * absolute target address, then inserts a LabelN: line before each target. The offsets are
     * read against addresses of lines that hold no label lines yet.
     */
    private void resolveLabels() {
        computeAddresses();
        labels = new Hashtable();
        int i;
        for (i = 0; i < lines.size(); i++) {
            String s = lines.elementAt(i).toString().trim();
            int k = s.indexOf(' ');
            if (k < 0)
                continue;
            String as[] = StringUtil.split(lines.elementAt(i).toString().trim(), " ");
            int opcode = Keywords.opcodeOf(as[0]);
            if (Keywords.isBranch(opcode)) {
                // With addresses[i] 10 and operand -4, the line becomes its keyword followed by
                // Label6, indented by two spaces.
                int j = Integer.parseInt(as[1]);
                j = addresses[i] + j;
                String s2 = "Label" + j;
                lines.setElementAt("  " + as[0] + " " + s2, i);
                labels.put(s2, new Integer(j));
            } else
            if (opcode == 170 || opcode == 171) {
                String s1 = as[0];
                int l = Integer.parseInt(as[1]);
                l = addresses[i] + l;
                String s3 = "Label" + l;
                s1 = s1 + " " + s3 + " ";
                labels.put(s3, new Integer(l));
                String as2[] = StringUtil.split(as[2], ",");
                for (int j1 = 0; j1 < as2.length; j1++) {
                    int l1 = as2[j1].indexOf(':');
                    s1 = s1 + as2[j1].substring(0, l1) + ":";
                    int i2 = Integer.parseInt(as2[j1].substring(l1 + 1));
                    i2 = addresses[i] + i2;
                    String s5 = "Label" + i2;
                    s1 = s1 + s5 + ",";
                    labels.put(s5, new Integer(i2));
                }

                // Drops the comma added after the last pair.
                lines.setElementAt("  " + s1.substring(0, s1.length() - 1), i);
            }
        }
        // The Hashtable holds each target once, so a target shared by several branches gets one
        // label line.
        if (!labels.isEmpty()) {
            int ai[] = new int[labels.size()];
            int j = 0;
            for (Enumeration enumeration = labels.keys(); enumeration.hasMoreElements(); j++) {
                String s4 = (String) enumeration.nextElement();
                Object integer = labels.get(s4);
                ai[j] = Integer.parseInt(integer.toString());
            }

            // Sorted in ascending order so each new line lands below those already inserted; k1
            // counts them, because k2 indexes addresses, which still describes the lines before
            // insertion.
            IntSorter.sort(ai);
            int k1 = 0;
            for (int j2 = 0; j2 < ai.length; j2++) {
                String s6 = "Label" + ai[j2] + ":";
                int k2 = StringUtil.indexOf(addresses, ai[j2]);
                // LabelTable.labels gets a matching empty slot so that its indexes stay aligned
                // with lines.
                LabelTable.labels.insertElementAt("", k2 + k1);
                lines.insertElementAt(s6, k2 + k1++);
            }
        }
        labels = null;
    }

    /**
     * Lowers i after a removal so the line that moves into that index is also checked.
     */
    private void removeLabelLines() {
        for (int i = 0; i < lines.size(); i++) {
            String s = lines.elementAt(i).toString().trim();
            if (s.startsWith("Label") && s.endsWith(":")) {
                lines.removeElementAt(i--);
            }
        }
    }

    /**
     * Reverses resolveLabels: each label line maps to its own address, which equals the next
     * instruction's, and each operand becomes the target minus the line's address. Each label a
     * branch or switch names needs a matching label line; when there are no label lines, nothing
     * changes.
     */
    public final void restoreLabels() {
        computeAddresses();
        labels = new Hashtable();
        for (int i = 0; i < lines.size(); i++) {
            String s = lines.elementAt(i).toString().trim();
            if (s.startsWith("Label") && s.endsWith(":")) {
                // Keys keep the trailing colon, so operand lookups append ":" to the label name.
                labels.put(s, new Integer(addresses[i]));
            }
        }

        if (!labels.isEmpty()) {
            int i1 = 0;
            do {
                if (i1 >= lines.size())
                    break;
                String s1 = lines.elementAt(i1).toString().trim();
                if (s1.indexOf(' ') >= 0) {
                    String as[] = StringUtil.split(lines.elementAt(i1).toString().trim(), " ");
                    int opcode = Keywords.opcodeOf(as[0]);
                    if (Keywords.isBranch(opcode)) {
                        String s3 = as[1] + ":";
                        Object integer = labels.get(s3);
                        int j = Integer.parseInt(integer.toString());
                        int i2 = addresses[i1];
                        // Example: target 6 on a line at address 10 gives offset -4; rewritten
                        // lines carry no leading indent.
                        String s5 = as[0] + " " + String.valueOf(j - i2);
                        lines.setElementAt(s5, i1);
                    } else
                    if (opcode == 170 || opcode == 171) {
                        String s2 = as[0];
                        String s4 = as[1] + ":";
                        Object integer1 = labels.get(s4);
                        int k = Integer.parseInt(integer1.toString());
                        int j1 = addresses[i1];
                        s2 = s2 + " " + String.valueOf(k - j1) + " ";
                        String as1[] = StringUtil.split(as[2], ",");
                        for (int k1 = 0; k1 < as1.length; k1++) {
                            int l1 = as1[k1].indexOf(':');
                            s2 = s2 + as1[k1].substring(0, l1) + ":";
                            String s6 = as1[k1].substring(l1 + 1) + ":";
                            Object integer2 = labels.get(s6);
                            int i3 = Integer.parseInt(integer2.toString());
                            s2 = s2 + String.valueOf(i3 - j1) + ",";
                        }

                        lines.setElementAt(s2.substring(0, s2.length() - 1), i1);
                    }
                }
                i1++;
            } while (true);
            // Label lines are removed only after every operand is rewritten, because the addresses
            // indexes still count them.
            removeLabelLines();
            labels = null;
        }
    }

}
