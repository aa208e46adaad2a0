package unnamed;

import java.io.PrintStream;

/**
* A try block with an arbitrary number of catch blocks, and an
* optional finally block. 
*/

final class TryStatement extends CodeBlock{
  CodeBlock body;
  CatchStatement[] catchHandlers;
  private CodeBlock finallyBlock;

  TryStatement(CodeBlock body, CatchStatement[] catchStatements, 
      CodeBlock finallyBlock){
    this.body = body;
    this.catchHandlers = catchStatements;
    this.finallyBlock = finallyBlock;
    link(body);
    attach(body);
  }
  
  /**
   * Adjusts only this block and its body, not the catch or finally blocks.
   */
  public final void enter(){super.depth++; body.enter();}
  public final void leave(){super.depth--; body.leave();}

  public final int getStartOffset(){return this.body.getStartOffset();}
  
  /**
   * The largest of the body, each catch's getEndOffset and the finally block. Null catchHandlers or
   * finallyBlock are skipped here and in the other methods.
   */
  public final int getEndOffset(){
    int end = body.getEndOffset();
    
    if(catchHandlers != null){
      for(int i = 0; i < catchHandlers.length; i++){
        if(end < catchHandlers[i].getEndOffset()){
          end = catchHandlers[i].getEndOffset();
        }
      }
    }
    
    if(finallyBlock != null){
      if(end < finallyBlock.getEndOffset()){
        end = finallyBlock.getEndOffset();
      }
    }
    
    return end;
  }
  
  public final void declareLocals(CodeContext context){
    // One frame is shared by the body, catch variables and finally block. It runs from the body's
    // start to the overall end, so every part fits.
    StackFrame frame = new StackFrame(context, body.getStartOffset(), getEndOffset());
    
    //Declares the locals of the main body
    
    body.declareLocals(frame);
    
    //Declares those of each catch block
    
    if(catchHandlers != null){
      for(int i = 0; i < catchHandlers.length; i++){
        // Catch handlers only get their variables allocated here.
        catchHandlers[i].declareLocals(frame);
      }
    }
    
    //Declares those of the finally block
    
    if(finallyBlock != null){
      finallyBlock.declareLocals(frame);
    }
  }
  
  public final void simplify(){
    body.simplify();
    
    if(catchHandlers != null){
      for(int i = 0; i < catchHandlers.length; i++){
        catchHandlers[i].simplify();
      }
    }
    
    if(finallyBlock != null){
      finallyBlock.simplify();
    }
  }
  
  public final int getVarCount(){
    // Counts are summed, not maxed: a body with 2, two catches with 1 each and a finally with 3
    // give 7.
    int size = body.getVarCount();
    
    if(catchHandlers != null){
      for(int i = 0; i < catchHandlers.length; i++){
        size += catchHandlers[i].getVarCount();
      }
    }
    
    if(finallyBlock != null){
      size += finallyBlock.getVarCount();
    }
    
    return size;
  }

  /**
  * Prints the try and catch blocks to a stream.
  */

  public final void print(PrintStream out, int indent){
    out.println(Indent.pad(indent) + "try");
    out.println(Indent.pad(indent) + "{");
    
    this.body.print(out, indent + 1, true);
    
    out.println(Indent.pad(indent) + "}");

    if(this.catchHandlers != null){
      for(int i = 0; i < catchHandlers.length; i++){
        // Catch blocks print at the try's own indent.
        catchHandlers[i].print(out, indent);
      }
    }
    
    if(this.finallyBlock != null){
      out.println(Indent.pad(indent) + "finally");
      
      this.finallyBlock.print(out, indent + 1, false);
    }
  }
}
