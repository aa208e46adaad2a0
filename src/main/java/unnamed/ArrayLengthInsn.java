/*
 * Holds a method's bytecode, its stack and local limits, its exception handlers and its nested
 * attributes. It reads and writes them in the class-file Code attribute order: max stack, max
 * locals, code length and bytes, exception entries, then attributes. setCode and setExceptionTable
 * keep the inherited length in step with size changes, so write emits a matching byte count.
 * setExceptionTable also raises maxStack for each handler using StackAnalyzer.
 */
package unnamed;

import java.io.PrintStream;

final class ArrayLengthInsn extends Instruction {

	ArrayLengthInsn(int position, int opcode) {
		super(position, 1);
	}

	public final int getPopCount() {
		return 1;
	}

	public final int getPushCount() {
		return 1;
	}

	public final ValueStack applyStack(ValueStack valueStack) {
		Value v1 = valueStack.getValue();
		return valueStack.getParent().push(new AccessInsn("I", v1, ".length", 26));
	}

	final void print(PrintStream printStream) {
		printStream.println(".length");
	}

}
