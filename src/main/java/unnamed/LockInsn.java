/*
 * Models a one-byte instruction that pops a single stack value, pushes nothing and prints as
 * "lock".
 */
package unnamed;

import java.io.PrintStream;

final class LockInsn extends Instruction {

	LockInsn(int position, int opcode) {
		super(position, 1);
	}

	public final int getPopCount() {
		return 1;
	}

	public final ValueStack applyStack(ValueStack valueStack) {
		return valueStack.getParent();
	}

	final void print(PrintStream printStream) {
		printStream.println("lock");
	}

}
