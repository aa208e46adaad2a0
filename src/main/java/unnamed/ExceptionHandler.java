package unnamed;

import java.io.IOException;

/**
* An entry in the list of exception handler data for 
* a method block.
*/

class ExceptionHandler{
  int startPc;
  int endPc;
  int handlerPc;
  private ConstantEntry catchType;

  /**
   * The target comes first here but is stored as handlerPc. catchType stays null, so the base
   * getters report "<anyException>".
   */
  ExceptionHandler(int target, int startPC, int endPC){
    this.startPc = startPC;
    this.endPc = endPC;
    this.handlerPc = target;
  }

  /**
   * Reads start, end and handler pc, then the catch type, in the class file's exception table
   * order.
   */
  ExceptionHandler(ByteReader in, ClassContext pool) throws IOException{
    this.startPc = in.readIndex();
    this.endPc = in.readIndex();
    this.handlerPc = in.readIndex();
    this.catchType = pool.readConstant(in);
  }

  /**
  * Gets the class name of the caught exception. This returns 
  * the binary form of the name--e.g. &quot;Ljava/lang/Error;&quot;.
  */  

  String getCatchClassName(){
    if(catchType == null){
      return "<anyException>";
    }
    // Wraps the referenced name: "java/lang/Error" gives "Ljava/lang/Error;".
    return "L" + catchType.getReferencedEntry().toString() + ";";
  }

  /**
  * Returns the value of the catch type descriptor in the class file.
  */  

  String getCatchDescriptor(){
    if(catchType == null){
      return "<anyException>";
    }
    return this.catchType.toString();
  }
}
