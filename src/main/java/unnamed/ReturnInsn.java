/*
 * Models a one-byte return whose type string sets its stack effect: "V" pops nothing and prints
 * "return void", and any other type pops one value.
 */
package unnamed;

import java.io.PrintStream;

final class ReturnInsn extends ValueInstruction {

	private String retType;

	ReturnInsn(int position, int opcode, String type) {
		super(position, 1);
		retType = type;
	}

	public final int getPopCount() {
		return retType.equals("V") ? 0 : 1;
	}

	public final ValueStack applyStack(ValueStack valueStack) {
		if (retType.equals("V"))
			return valueStack;
		else
			return valueStack.getParent();
	}

	final void print(PrintStream printStream) {
		if (retType.equals("V"))
			printStream.println("return void");
		else
			printStream.println("return");
	}
}
