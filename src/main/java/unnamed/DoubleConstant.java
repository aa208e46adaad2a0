package unnamed;

import java.io.IOException;

/**
* A double constant pool entry.
*/

final class DoubleConstant extends ConstantEntry{
  private double value;

  DoubleConstant(ByteReader in) throws IOException{
    this.value = in.readDouble();
  }
  
  /**
   * Takes two pool slots, as the class file format requires for double entries.
   */
  final int getSize(){
    return 2;
  }
  
  final String getDescriptor(){
    return "D";
  }
  
  /**
  * Formats this double for output.
  */
  
  public final String toString(){
    return String.valueOf(this.value);
  }
}
