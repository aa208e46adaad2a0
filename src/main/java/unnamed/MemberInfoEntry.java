package unnamed;

import java.io.IOException;

/**
* Holds data for interface and class field and method reference
* information.
*/

final class MemberInfoEntry extends ReferenceEntry{
 
  MemberInfoEntry(ByteReader in, ClassContext pool) throws IOException{
    super(in, pool);
  }
  
  /**
  * Gets the member's descriptor.
  */
  
  final String getDescriptor(){
    // The descriptor comes from the name-and-type entry.
    return this.pool.constants[this.nameAndTypeIndex].getDescriptor();
  }
}
