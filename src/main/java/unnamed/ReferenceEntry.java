package unnamed;

import java.io.IOException;

/**
* A class for the reference entries such as field
* and method pool entries.
*/

abstract class ReferenceEntry extends ConstantEntry{
  ClassContext pool;
  private int classIndex;
  int nameAndTypeIndex;
  
  /**
   * Both indices are resolved only on use, so they may refer to entries later in the pool.
   */
  ReferenceEntry(ByteReader in, ClassContext pool) throws IOException{
    this.pool = pool;
    this.classIndex = in.readIndex();
    this.nameAndTypeIndex = in.readIndex();
  }
  
  /**
  * Gets the constant entry being referenced by this entry.
  */
  
  final ConstantEntry getReferencedEntry(){
    return this.pool.constants[this.classIndex];
  }
  
  /**
  * Gets the reference entry's name.
  */
  
  final String getName(){
    // The name comes from the name-and-type entry, not the class entry.
    return this.pool.constants[this.nameAndTypeIndex].getName();
  }
  
  public String toString(){
    // Prints only the member name, without the owner class.
    return this.getName();
  }
}
