package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A reference to a member: the index of its owner's class entry, then of its name and type.
 */
public class FieldRefInfo extends IndexInfo {
   FieldRefInfo(int tag, DataInputStream in) throws IOException {
      super(tag, in, true);
   }

   FieldRefInfo(int tag, int classIndex, int nameAndTypeIndex) {
      super(tag, classIndex, nameAndTypeIndex, true);
   }

   FieldRefInfo(DataInputStream in) throws IOException {
      this(9, in);
   }

   public FieldRefInfo(int classIndex, int nameAndTypeIndex) {
      this(9, classIndex, nameAndTypeIndex);
   }

   public final int getClassIndex() {
      return first;
   }

   public final int getNameAndTypeIndex() {
      return second;
   }
}
