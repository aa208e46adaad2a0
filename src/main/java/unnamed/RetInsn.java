/*
 * An indexed instruction whose stack effect pushes a "<returnAddress>" constant. It exposes one
 * entry while the inherited target is negative and two otherwise; entry 0 goes to the superclass
 * and any other index reads or writes target.
 */
package unnamed;

import java.io.PrintStream;

final class RetInsn extends IndexedInstruction {

	RetInsn(int position, int length, int index) {
		super(position, length, index);
	}

	public final ValueStack applyStack(ValueStack valueStack) {
		return valueStack.push(new ConstantValue("<returnAddress>", "@"));
	}

	public final int getSize() {
		return target < 0 ? 1 : 2;
	}

	public final int getEntry(int i) {
		if (i == 0)
			return super.getEntry(i);
		else
			return target;
	}

	public final void setEntry(int i, int j) {
		if (i == 0)
			super.setEntry(i, j);
		else
			target = j;
	}

	final void print(PrintStream printstream) {
		printstream.println("finalize " + target);
	}
}
