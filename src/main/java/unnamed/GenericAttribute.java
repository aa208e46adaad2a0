package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
* An attribute without a specialized class is preserved
* in this class.
*/

public final class GenericAttribute extends Attribute{
  
  /**
  * Reads the attribute.
  */
  
  GenericAttribute(DataInputStream in, int nameIndex) throws IOException{
    // All reading is left to the Attribute constructor, which keeps the body.
    super(in, nameIndex);
  }
}
