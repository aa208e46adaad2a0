/*
 * Refers by index to another pool entry and prints that entry's text as a quoted, escaped literal
 * with the String descriptor.
 */
package unnamed;

import java.io.IOException;

/**
* A string constant pool entry.
*/

final class StringConstant extends ConstantEntry{
  private ClassContext pool;
  private int index;

  StringConstant(ByteReader in, ClassContext pool) throws IOException{
    this.pool = pool;
    this.index = in.readIndex();
  }
  
  final String getDescriptor(){
    return "Ljava/lang/String;";
  }
  
  /**
  * Formats this string constant for output.
  */
  
  public final String toString(){
    StringBuffer buffer = new StringBuffer();
    buffer.append('\"');
    String string = this.pool.constants[index].toString();
    
    try{
      // getBytes uses the platform default charset; if encoding or escaping throws, the exception
      // is swallowed and only the empty quotes are returned.
      byte[] bytes = string.getBytes();
      buffer.append(StringUtil.escape(bytes, true));
    }
    
    catch(Exception ex){}
    
    buffer.append('\"');
    
    return buffer.toString();
  }
}
