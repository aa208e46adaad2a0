package unnamed;

import java.io.IOException;

/**
* An UTF-8 string pool entry.
*/

final class Utf8Constant extends ConstantEntry{
  private String value;

  Utf8Constant(ByteReader in) throws IOException{
    // The length counts bytes, not characters.
    int length = in.readIndex();
    byte[] data = new byte[length];
    in.readFully(data);
    this.value = new String(data, "UTF-8");
  }
  
  /**
  * Formats this string constant for output.
  */
  
  public final String toString(){
    return this.value;
  }
}
