package unnamed;

import java.io.IOException;

/**
* A string constant pool entry stored as a sequence of chars.
*/

final class CharArrayConstant extends ConstantEntry{
  private String value;

  CharArrayConstant(ByteReader in) throws IOException{
    // The length counts chars, not bytes: 3 means three readChar calls.
    int length = in.readIndex();
    char[] data = new char[length];
    
    for(int i = 0; i < length; i++){
      data[i] = in.readChar();
    }
    
    value = new String(data);
  }
  
  /**
  * Returns the string value.
  */
  
  public final String toString(){
    return this.value;
  }
}
