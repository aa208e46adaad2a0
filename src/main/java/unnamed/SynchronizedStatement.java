package unnamed;

import java.io.PrintStream;

/**
* A synchronized code block.
*/

final class SynchronizedStatement extends CodeBlock{
  private Expression lock;
  private CodeBlock body;

  SynchronizedStatement(Expression lock, CodeBlock body){
    this.lock = lock;
    this.body = body;
    link(lock);
    attach(body);
  }

  /**
   * The depth range runs from the lock's minimum to the body's maximum.
   */
  public final int getMinDepth(){return this.lock.getMinDepth();}
  public final int getMaxDepth(){return this.body.getMaxDepth();}

  /**
   * Only the body is emitted; the lock contributes only to depth and printing.
   */
  public final void emit(CodeContext context){
    this.body.emit(context);
  }

  public final void simplify(){
    lock.simplify();
    body.simplify();
  }

  public final int getVarCount(){
    return body.getVarCount();
  }
  
  public final void print(PrintStream out, int indent){
    out.println(Indent.pad(indent) + "synchronized (" + lock + ")");
    
    this.body.print(out, indent + 1, false);
  }
}
