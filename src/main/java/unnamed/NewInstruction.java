/*
 * Models a new instruction that replaces the top stack value with a ConstantValue tagged "A".
 */
package unnamed;

import java.io.PrintStream;

/**
* A "new" push.
*/

final class NewInstruction extends Instruction{

  NewInstruction(int position, int operand){
    super(position, 1);
  }
  
  public final int getPopCount(){return 1;}
  
  public final int getPushCount(){return 1;}
  
  public final ValueStack applyStack(ValueStack top){
    // The popped value's text is wrapped, so a top of x becomes new(x), pushed onto the parent
    // stack in its place.
    String str = "new(" + top.getValue().toString() + ")";
    ConstantValue v = new ConstantValue("A", str);
    return top.getParent().push(v);
  }
  
  final void print(PrintStream out){
    out.println("new \"...\"");
  }
}
