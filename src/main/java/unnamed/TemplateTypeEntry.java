package unnamed;

import java.io.IOException;

/**
* A constant pool entry whose descriptor is registered
* as a template type.
*/

final class TemplateTypeEntry extends ConstantEntry{
  private ClassContext pool;
  private int nameIndex;
  private int descriptorIndex;
  
  /**
   * Registers descriptorIndex in pool.templates as a side effect of reading. The getters resolve
   * their indices only when called, so they may point to entries read later.
   */
  TemplateTypeEntry(ByteReader in, ClassContext pool) throws IOException{
    this.pool = pool;
    this.nameIndex = in.readIndex();
    this.descriptorIndex = in.readIndex();
    
    //Marks the descriptor index as a template type
    
    this.pool.templates.put(new Integer(descriptorIndex), "T");
  }
  
  /**
  * Gets the name.
  */
  
  final String getName(){
    return this.pool.constants[this.nameIndex].toString();
  }
  
  /**
  * Gets the descriptor.
  */
  
  final String getDescriptor(){
    return this.pool.constants[this.descriptorIndex].toString();
  }
}
