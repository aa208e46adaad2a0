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
   * The code range runs from the lock's start to the body's end.
   */
  public final int getStartOffset(){return this.lock.getStartOffset();}
  public final int getEndOffset(){return this.body.getEndOffset();}

  /**
   * Only the body declares locals; the lock contributes only to the range and printing.
   */
  public final void declareLocals(CodeContext context){
    this.body.declareLocals(context);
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
