package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
* An 2-byte index pair data structure.
*/

public final class IndexPair{
  private int first;
  private int second;
  
  IndexPair(DataInputStream in) throws IOException{
    // Both values are unsigned 16-bit, 0..65535.
    this.first = in.readUnsignedShort();
    this.second = in.readUnsignedShort();
  }
  
  /**
  * Writes this index pair to a stream.
  */
  
  public final void write(DataOutputStream out) throws IOException{
    // Writes in the order read, so a read followed by a write gives back the same 4 bytes.
    out.writeShort(this.first);
    out.writeShort(this.second);
  }
}
