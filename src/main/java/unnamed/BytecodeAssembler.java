package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
* Utility for assembling Java methods from a textual 
* bytecode instruction format.
*/

public final class BytecodeAssembler{ private ClassFileModel pool;
  /**
   * out wraps buffer, so every write lands in buffer. The public size counter is kept in step by
   * hand in each case below; DataOutputStream's own size() is not used.
   */
  private ByteArrayOutputStream buffer;
  private DataOutputStream out;
  
  //Number of bytes written so far
  
  public int size;
  
  /**
  * Creates a bytecode assembler which adds its constants to the
  * given pool.
  */
  
  public BytecodeAssembler(ClassFileModel pool){
    // Constants and member references are added to pool as instructions need them, and the
    // returned indices are written into the bytecode.
    this.pool = pool;
    buffer = new ByteArrayOutputStream();
    out = new DataOutputStream(buffer);
    size = 0;
  }
  
  /**
  * Assembles bytecode from strings, one instruction per line,
  * using the format:
  *
  *  "opcode operand1 operand2 ...\n"
  *
  * Lines with an unrecognized operand size are skipped. In quoted
  * string constants, "^n" stands for a newline.
  */
  
  public final void assemble(String assembly) throws IOException{ int opcode;
    int index;
    
    // Trimming stops leading or trailing blank lines from becoming empty instructions.
    String asm = assembly.trim();
    
    //Separates the instructions into lines
    
    String[] lines = StringUtil.split(asm, "\n");
    
    //Goes through the lines
    
    for(int i = 0; i < lines.length; i++){
      
      //Breaks the line into an opcode and a set of arguments
      
      String[] operands = StringUtil.split(lines[i].trim(), " ");
    
      //Gets the mnemonic for the opcode 
      
      String operator = operands[0].trim();
    
      //Gets the numeric value of the opcode
      
      opcode = Keywords.opcodeOf(operator);
    
      //Switches on the size of the operands
      
      switch(Keywords.sizeOf(opcode)){
        // The operand size is the whole instruction length in bytes, opcode included, and size
        // advances by the same amount in each case.
        case 1:
          
          //Writes a 1-byte instruction
          
          out.writeByte(opcode);
          size++;
        break;
        case 2:
          
          //This is a special case
          
          if(opcode == 188){
            // operands[1] names the element type, and the byte written after the opcode is its
            // array type code.
            out.writeByte(opcode);
            
            //Identifies the type of primitive array
            
            if(operands[1].trim().equals("byte")){out.writeByte(8);}
            else if(operands[1].trim().equals("char")){out.writeByte(5);}
            else if(operands[1].trim().equals("short")){out.writeByte(9);}
            else if(operands[1].trim().equals("int")){out.writeByte(10);}
            else if(operands[1].trim().equals("float")){out.writeByte(6);}
            else if(operands[1].trim().equals("long")){out.writeByte(11);}
            else if(operands[1].trim().equals("double")){out.writeByte(7);}
            else if(operands[1].trim().equals("boolean")){out.writeByte(4);}
          }
          
          //Writes a string push
          
          else if(opcode == 18){
            out.writeByte(opcode);
            
            //If an explicit constant is provided, 
            //use it instead of the first operand
            
            if(lines[i].lastIndexOf('\"') != -1){
              // Any quote on the line selects the string form. The value is the text between the
              // first and last quote, so it may hold spaces that the space split would break
              // apart. Lines are split on real newlines, which is why "^n" stands for an embedded
              // one.
              int first = lines[i].indexOf('\"');
              int last = lines[i].lastIndexOf('\"');
              
              String str = lines[i].substring(first + 1, last);
              String rStr = MemberSpec.replace(str, "^n", "\n");
              index = pool.addConstant((Object)rStr);
              // This form writes the pool index as a single byte, so it must fit in 0..255; the
              // forms for 19 and 20 below write two bytes.
              out.writeByte(index);
            }
            
            //Adds the value as a float or int constant
            
            else{
              // A '.' selects Float, otherwise Integer: "2.5" adds a Float and "25" adds an
              // Integer.
              if(operands[1].lastIndexOf('.') != -1){
                Float f = new Float(Float.parseFloat(operands[1].trim()));
                index = pool.addConstant(f);
                out.writeByte(index);
              }
              
              else{
                Integer i2 = new Integer(Integer.parseInt(operands[1].trim()));
                index = pool.addConstant(i2);
                out.writeByte(index);
              }
            }
          }
          
          //Writes a 2-byte instruction
          
          else{
            out.writeByte(opcode);
            // Other 2-byte instructions take one numeric operand byte.
            out.writeByte(Integer.parseInt(operands[1].trim()));
          }
          
          size += 2;
        break;
        case 3:
          
          //Writes a field access instruction
          
          if(Keywords.isFieldInstruction(opcode)){
            out.writeByte(opcode);
          
            //Splits the first operand into the owner class and field name
            
            int slash = operands[1].lastIndexOf('/');
            // operands[1] must contain a '/'. The text before the last slash is the owner, so
            // "java/lang/System/out" gives owner "java/lang/System" and name "out". operands[2] is
            // the field type.
            TypeRef owner = new TypeRef(operands[1].substring(0, slash));
            String name = operands[1].substring(slash + 1).trim();
            TypeRef type = new TypeRef(operands[2].trim());
            FieldRef f = new FieldRef(type, name, owner);
            index = pool.addConstant(f);
            out.writeShort(index);
          }
          
          //Writes a method invocation instruction
          
          else if(Keywords.isMethodInstruction(opcode)){
            out.writeByte(opcode);

            // MemberSpec parses operands[1] into owner, name, return type and the concatenated
            // parameter descriptors.
            MemberSpec ms = new MemberSpec(operands[1].trim());
            TypeRef owner = new TypeRef(ms.owner);
            String name = ms.name;
            TypeRef returnType = new TypeRef(ms.returnType);
            String[] paramDescs = splitTypeDescriptors(ms.parameters);
            TypeRef[] params = new TypeRef[paramDescs.length];
            
            for(int j = 0; j < paramDescs.length; j++){
              params[j] = new TypeRef(paramDescs[j]);
            }
            
            MethodRef m = new MethodRef(owner, returnType, name, params);
            index = pool.addConstant(m);
            out.writeShort(index);
          }
          
          //Writes a branch operation
          
          else if(Keywords.isBranch(opcode)){
            out.writeByte(opcode);
            // The offset is written as the given 16-bit number; no labels are resolved.
            out.writeShort(Integer.parseInt(operands[1].trim()));
          }
          
          //Writes an increment
          
          else if(opcode == 132){
            out.writeByte(opcode);
            // Two single operand bytes, written in the order given.
            out.writeByte(Integer.parseInt(operands[1].trim()));
            out.writeByte(Integer.parseInt(operands[2].trim()));
          }
          
          //Writes a 4-byte push
          
          else if(opcode == 19){
            out.writeByte(opcode);
            
            // Same string, float and int selection as the 2-byte push, but with a 2-byte pool
            // index.
            if(lines[i].lastIndexOf('\"') != -1){
              int first = lines[i].indexOf('\"');
              int last = lines[i].lastIndexOf('\"');
              
              String str = lines[i].substring(first + 1, last);
              String rStr = MemberSpec.replace(str, "^n", "\n");
              
              index = pool.addConstant((Object)rStr);
              out.writeShort(index);
            }
            
            else{
              if(operands[1].lastIndexOf('.') != -1){
                Float f = new Float(Float.parseFloat(operands[1].trim()));
                index = pool.addConstant(f);
                out.writeShort(index);
              }
              
              else{
                Integer i2 = new Integer(Integer.parseInt(operands[1].trim()));
                index = pool.addConstant(i2);
                out.writeShort(index);
              }
            }
          }
          
          //Writes an 8-byte push
          
          else if(opcode == 20){
            out.writeByte(opcode);
            
            if(lines[i].lastIndexOf('\"') != -1){
              int first = lines[i].indexOf('\"');
              int last = lines[i].lastIndexOf('\"');
              
              String str = lines[i].substring(first + 1, last);
              String rStr = MemberSpec.replace(str, "^n", "\n");
              
              index = pool.addConstant((Object)rStr);
              out.writeShort(index);
            }
            
            else{   
              // A '.' selects Double, otherwise Long.
              if(operands[1].lastIndexOf('.') != -1){
                Double d = new Double(Double.parseDouble(operands[1].trim()));
                index = pool.addConstant(d);
                out.writeShort(index);
              }
              
              else{
                Long l = new Long(Long.parseLong(operands[1].trim()));
                index = pool.addConstant(l);
                out.writeShort(index);
              }
            }
          }
          
          //Writes a short push
          
          else if(opcode == 17){
            out.writeByte(opcode);
            out.writeShort(Integer.parseInt(operands[1].trim()));
          }
          
          //Writes a 3-byte instruction
          
          else{
            out.writeByte(opcode);
            
            // Remaining 3-byte instructions take a type whose pool index comes from typeToString.
            TypeRef t = new TypeRef(operands[1].trim());
            index = pool.addConstant(t);
            out.writeShort(index);
          }
          
          size += 3;
          break;
        case 4:
          out.writeByte(opcode);

          // A 2-byte type index followed by one count byte taken from operands[2].
          TypeRef t = new TypeRef(operands[1]);
          index = pool.addConstant(t);
          
          out.writeShort(index);
          out.writeByte(Integer.parseInt(operands[2].trim()));
          size += 4;
          break;
        case 5:
          out.writeByte(opcode);
          writeInvokeInterface(operands);
          size += 5;
          break;
        case 6:
          out.writeByte(opcode);
          // The second byte is always 132, followed by two 16-bit operands.
          out.writeByte(132);
          out.writeShort(Integer.parseInt(operands[1]));
          out.writeShort(Integer.parseInt(operands[2]));
          size += 6;
          break;
        // 170 and 171 are markers for the variable-length switches, not byte counts. Here size
        // counts only the opcode, and the helpers add the rest.
        case 170:
          out.writeByte(opcode);
          // size must include the opcode before the helper computes padding, or the alignment
          // would be off by one.
          size++;
          
          writeTableSwitch(operands);
          break;
        case 171:
          out.writeByte(opcode);
          size++;
          
          writeLookupSwitch(operands);
          break;
      }
    };
  }
  
  /**
  * Writes a table switch to the stream.
  */
  
  private void writeTableSwitch(String[] operands) throws IOException{ int low;
    int high;
    int defaultOffset;
    
    // Pads with up to 3 zero bytes to the next multiple of 4, measured from this assembler's first
    // byte. For example, size 5 gets 3 bytes and becomes 8.
    int startPC = size;
    
    while(size < (startPC + 4) && ((size % 4) != 0)){
      out.writeByte(0);
      size++;
    }
    
    // operands[1] is the default offset. operands[2] is a comma list of "key:offset" with no
    // spaces, e.g. "0:20,1:30,2:40".
    defaultOffset = Integer.parseInt(operands[1].trim());
    out.writeInt(defaultOffset);
    
    //Gets the low and high values of the table
    
    String str = operands[2].trim();
    String[] cases = StringUtil.split(str, ",");
    // low and high come from the first and last keys, so entries must be in ascending order with
    // one per key and no gaps.
    int index = cases[0].indexOf(':');
    low = Integer.parseInt(cases[0].substring(0, index));
    index = cases[cases.length - 1].indexOf(':');
    high = Integer.parseInt(cases[cases.length - 1].substring(0, index));
    
    out.writeInt(low);
    out.writeInt(high);
    
    //Writes the table
    
    for(int i = 0; i < cases.length; i++){
      index = cases[i].indexOf(':');
      str = cases[i].substring(index + 1);
      
      int offset = Integer.parseInt(str);
      out.writeInt(offset);
    }
    
    // This covers default, low and high plus high-low+1 offsets: low 0 and high 2 give 4*(2-0+4) =
    // 24 bytes. Padding was counted above.
    size += 4 * (high - low + 4);
  }
  
  /**
  * Writes a lookup switch to the stream.
  */
  
  private void writeLookupSwitch(String[] operands) throws IOException{ int numPairs;
    int matchValue;
    int index;
    int matchOffset;
    int defaultOffset;
    
    // Same 4-byte alignment as writeTableSwitch.
    int startPC = size;
    
    while(size < (startPC + 4) && ((size % 4) != 0)){
      out.writeByte(0);
      size++;
    }
    
    //Gets the default jump value

    defaultOffset = Integer.parseInt(operands[1]);
    out.writeInt(defaultOffset);
    size += 4;
    
    //Breakes the match values into parts
    
    String[] str = StringUtil.split(operands[2].trim(), ",");
  
    //Gets the number of pairs

    numPairs = str.length;
    // The pair count is the number of comma-separated entries.
    out.writeInt(numPairs);
    size += 4;
    
    //Writes each pair
    
    for(int i = 0; i < numPairs; i++){
    
      //Parses the string into its two parts
      
      String matchData = str[i];
      // Each entry is "match:offset". Pairs are written in input order, so the input must list
      // matches in ascending order, as the lookup switch format requires.
      index = matchData.indexOf(':');
      
      //Gets the match and value
      
      matchValue = Integer.parseInt(matchData.substring(0, index));
      matchOffset = Integer.parseInt(matchData.substring(index + 1));
    
      out.writeInt(matchValue);
      out.writeInt(matchOffset);
      
      size += 8;
    }
  }
  
  /**
  * Writes an invokeInterface instruction and its 
  * immediately following values.
  */
  
  private void writeInvokeInterface(String[] operands) throws IOException{ MemberSpec ms = new MemberSpec(operands[1].trim());
    // Unlike the plain method case, the owner is built with the extra true argument.
    TypeRef owner = new TypeRef(ms.owner, true);
    String name = ms.name;
    TypeRef returnType = new TypeRef(ms.returnType);
    String[] paramDescs = splitTypeDescriptors(ms.parameters);
    TypeRef[] params = new TypeRef[paramDescs.length];
    
    for(int i = 0; i < paramDescs.length; i++){
      params[i] = new TypeRef(paramDescs[i]);
    }
    
    MethodRef m = new MethodRef(owner, returnType, name, params);
    int index = pool.addConstant(m);
    out.writeShort(index);
    // The count byte from operands[2] and a required zero byte complete the 4 operand bytes behind
    // the caller's size += 5.
    out.writeByte(Integer.parseInt(operands[2].trim()));
    out.writeByte(0);
  }
  
  /**
  * Splits a run of concatenated type descriptors into
  * the individual descriptors.
  */
  
  private static String[] splitTypeDescriptors(String desc){ 
    // A space is inserted after a primitive code or ';' whenever the next character starts a
    // descriptor, and the result is split on spaces. "ILjava/lang/String;[B" gives "I",
    // "Ljava/lang/String;", "[B". '[' never ends a descriptor, so array prefixes stay attached,
    // and a class name's letters, from its 'L' to its ';', are no codes.
    StringBuffer buffer = new StringBuffer();
    boolean inName = false;
    
    for(int i = 0; i < desc.length(); i++){
      char ch = desc.charAt(i);
      
      if(ch == 'L' || ch == ';'){
        inName = ch == 'L';
      }
      if(!inName && i < (desc.length() - 1)){
        char ch2 = desc.charAt(i + 1);
        
        if(ch == ';' || ch == 'B' || ch == 'I' || ch == 'J' || ch == 'Z' || 
            ch == 'C' || ch == 'D' || ch == 'S' || ch == 'F'){
          if(ch2 == 'L' || ch2 == 'B' || ch2 == 'I' || ch2 == 'J' || ch2 == 'Z' || 
              ch2 == 'C' || ch2 == 'D' || ch2 == 'S' || ch2 == 'F' || ch2 == '['){
            buffer.append(ch);
            buffer.append(' ');
          }
          else{
            buffer.append(ch);
          }
        }
        else{
          buffer.append(ch);
        }
      }
      
      else{
        buffer.append(ch);
      }
    }
    
    String str = buffer.toString();
    return StringUtil.split(str, " ");
  }
  
  /**
  * Returns the assembled bytecode as an array of integers.
  */
  
  public final int[] toIntArray(){
    byte[] bytes = this.buffer.toByteArray();
    
    //Copies the bytes into an int array
    
    int[] ints = new int[bytes.length];
    
    // Bytes are signed, so values above 127 come out negative: 0xB8 gives -72.
    for(int i = 0; i < ints.length; i++){ints[i] = bytes[i];};
    
    //Closes the streams
    
    try{
      // Closing has no effect on the bytes already copied; a ByteArrayOutputStream stays readable
      // after close.
      this.out.close();
      this.buffer.close();
    }
    
    catch(Exception ex){}
    
    return ints;
  }
  
  /**
  * Returns an array of bytes representing the assembled bytecode.
  */
  
  public final byte[] toByteArray(){
    byte[] codeData = this.buffer.toByteArray();
    
    //Closes the output streams
    
    try{
      this.out.close();
      this.buffer.close();
    }
    
    catch(Exception ex){}
    
    return codeData;
  }
}
