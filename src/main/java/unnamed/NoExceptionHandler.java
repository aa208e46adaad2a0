package unnamed;

/**
* An exception handler entry which matches no exception type.
*/

final class NoExceptionHandler extends ExceptionHandler{
  
  NoExceptionHandler(int target, int startPC, int endPC){
    super(target, startPC, endPC);
  }
  
  /**
   * Overrides both getters so it prints differently from a catch-all handler, whose catchType is
   * null.
   */
  final String getCatchClassName(){
    return "<noException>";
  }
  
  final String getCatchDescriptor(){
    return "<noException>";
  }
}
