package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An entry of a method's exception table; catchType is a class entry's index, or 0 for any.
 */
public final class ExceptionEntry {
   public int startPc;
   public int endPc;
   public int handlerPc;
   public int catchType;

   public ExceptionEntry(int startPc, int endPc, int handlerPc, int catchType) {
      this.startPc = startPc;
      this.endPc = endPc;
      this.handlerPc = handlerPc;
      this.catchType = catchType;
   }

   ExceptionEntry(DataInputStream in) throws IOException {
      this(in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort(), in.readUnsignedShort());
   }
}
