package unnamed;

import java.io.IOException;

/**
* A method reference constant pool entry.
*/

final class MethodRefEntry extends MemberRefEntry{
 
  MethodRefEntry(ByteReader in, ClassContext pool) throws IOException{
    // Adds nothing to MemberRefEntry; all reading happens there.
    super(in, pool);
  }
}
