package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A method reference whose owner is an interface; read like a plain method reference.
 */
public final class InterfaceMethodRefInfo extends MethodRefInfo {
   InterfaceMethodRefInfo(DataInputStream in) throws IOException {
      super(11, in);
   }

   public InterfaceMethodRefInfo(int classIndex, int nameAndTypeIndex) {
      super(11, classIndex, nameAndTypeIndex);
   }
}
