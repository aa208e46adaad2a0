package unnamed;

import java.util.Vector;

/**
 * What the code editor's status bar shows for each editor line, one entry a line.
 */
public final class LabelTable {
   public static Vector labels = new Vector();

   private LabelTable() {
   }
}
