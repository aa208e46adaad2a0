package unnamed;

import java.io.IOException;

/**
* A long integer constant pool entry.
*/

final class LongConstant extends ConstantEntry{
  private long value;

  LongConstant(ByteReader in) throws IOException{
    this.value = in.readLong();
  }
  
  /**
   * Takes two pool slots, as the class file format requires for long entries.
   */
  final int getSize(){
    return 2;
  }
  
  final String getDescriptor(){
    return "J";
  }
  
  /**
  * Formats this long integer for output.
  */
  
  public final String toString(){
    return String.valueOf(this.value);
  }
}
