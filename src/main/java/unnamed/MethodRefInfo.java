/*
 * A method reference constant built on the field reference form; without an explicit tag it uses
 * 10, the class-file tag of CONSTANT_Methodref.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class MethodRefInfo extends FieldRefInfo {
   MethodRefInfo(int tag, DataInputStream in) throws IOException {
      super(tag, in);
   }

   MethodRefInfo(int tag, int classIndex, int nameAndTypeIndex) {
      super(tag, classIndex, nameAndTypeIndex);
   }

   MethodRefInfo(DataInputStream in) throws IOException {
      this(10, in);
   }

   public MethodRefInfo(int classIndex, int nameAndTypeIndex) {
      this(10, classIndex, nameAndTypeIndex);
   }
}
