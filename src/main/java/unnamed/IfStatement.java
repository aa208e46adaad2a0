package unnamed;

import java.io.PrintStream;

/**
* A decompiled <code>if</code> statement, which jumps to the if
* target when its condition holds and to the else target otherwise.
*/

final class IfStatement extends LineStatement{
  Expression condition;
  
  IfStatement(Expression condition, int elseTarget, int ifTarget){
    // lines[0] holds the else target and lines[1] the if target; print relies on this order.
    int[] target = {elseTarget, ifTarget};
    this.condition = condition;
    this.lines = target;
  }

  public final int getEndOffset(){
    return condition.getEndOffset();
  }
  
  /**
  * Simplifies the statement.
  */

  public final void simplify(){
    // The condition is cast to boolean before simplifying, so simplification sees type "Z".
    condition = condition.cast("Z");
    condition.simplify();
  }

  public final void print(PrintStream out, int indent){
    out.println(Indent.pad(indent) + "if (" + condition + ") goto " + lines[1] + 
    " else " + lines[0] + ";");
  }
}
