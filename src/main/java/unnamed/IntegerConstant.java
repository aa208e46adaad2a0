/*
 * Holds an int from the constant pool with a descriptor, initially "I", that sets how toString
 * prints it: "Z" gives true or false, "C" a quoted Java char literal, anything else the decimal
 * value.
 */
package unnamed;

import java.io.IOException;

/**
* An integer constant pool entry whose descriptor may be
* changed, e.g. to print it as a boolean or a char.
*/

final class IntegerConstant extends ConstantEntry{
  private int value;
  private String descriptor;

  IntegerConstant(ByteReader in) throws IOException{
    this.value = in.readInt();
    this.descriptor = "I";
  }
  
  final String getDescriptor(){
    return this.descriptor;
  }
  
  final void setDescriptor(String desc){
    this.descriptor = desc;
  }
  
  /**
  * Formats this integer for output.
  */
  
  public final String toString(){
    if(this.descriptor.equals("Z")){
      // Any nonzero value prints as true, not only 1.
      return (this.value != 0) ? "true" : "false";
    }
    
    else if(this.descriptor.equals("C")){
      StringBuffer buffer = new StringBuffer();
      buffer.append('\'');
      
      switch(this.value){
        case 0x00:buffer.append("\\0");break;
        case 0x08:buffer.append("\\b");break;
        case 0x09:buffer.append("\\t");break;
        case 0x0a:buffer.append("\\n");break;
        case 0x0c:buffer.append("\\f");break;
        case 0x0d:buffer.append("\\r");break;
        case 0x27:buffer.append("\\\'");break;
        case 0x5c:buffer.append("\\\\");break;
        default:
          // Other control codes become a three-digit octal escape: 7 gives "7", padded to "007",
          // printed as '\007'.
          if(this.value < 0x20){
            String str = Integer.toString(this.value, 8);
            
            while(str.length() < 3){
              str = "0" + str;
            }
            
            str = "\\" + str;
            buffer.append(str);
          }
          
          else if(this.value < 0x7f){
            buffer.append((char)this.value);
          }
          
          else{
            String str = Integer.toString(this.value, 16);
            
            while(str.length() < 4){
              str = "0" + str;
            }
            
            str = "\\u" + str;
            buffer.append(str);
          }
      }
      
      buffer.append('\'');
      return buffer.toString();
    }
    
    else{
      // Descriptors other than "Z" and "C", the default "I" among them, print in decimal.
      return String.valueOf(this.value);
    }
  }
}
