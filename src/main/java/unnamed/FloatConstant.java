package unnamed;

import java.io.IOException;

/**
* A float constant pool entry.
*/

final class FloatConstant extends ConstantEntry{
  private float value;

  FloatConstant(ByteReader in) throws IOException{
    // Unlike LongConstant and DoubleConstant, this does not override getSize.
    this.value = in.readFloat();
  }
  
  /**
  * Returns the descriptor for this float, "F".
  */
  
  final String getDescriptor(){
    return "F";
  }
  
  /**
  * Returns this float's value.
  */
  
  public final String toString(){
    return String.valueOf(this.value);
  }
}
