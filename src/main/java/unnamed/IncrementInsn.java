/*
 * Models a local-variable increment by a signed amount that leaves the value stack unchanged.
 * setConstantPool must run before execute, toValue or print, since they all read the stored
 * LocalVariables.
 */
package unnamed;

import java.io.PrintStream;

final class IncrementInsn extends Instruction {

	private LocalVariables localVariables;
	protected int index;
	private int amount;

	IncrementInsn(int position, int length, int index, int amount) {
		super(position, length);
		this.index = index;
		this.amount = amount;
	}

	public final void setConstantPool(ClassContext classContext, LocalVariables localVariables) {
		this.localVariables = localVariables;
	}

	/**
	 * Acts only when next is null: it records the local as "I" from position to position + length,
	 * then passes super.execute the stack flushed with a load of that local.
	 */
	public final void execute(ValueStack valueStack, CodeWriter codeWriter) {
		if (next == null) {
			localVariables.declareStart(index, position, "I");
			localVariables.declareEnd(index, position + length, "I");
			super.execute(codeWriter.flush(valueStack, toValue()), codeWriter);
		}
	}

	public final ValueStack applyStack(ValueStack valueStack) {
		return valueStack;
	}

	final int getAmount() {
		return amount;
	}

	final Value toValue() {
		return new LocalLoadInsn(localVariables, index, position + length);
	}

	/**
	 * The sign chooses the word, so amount -3 prints "decrement" followed by the name and "by 3".
	 */
	final void print(PrintStream printStream) {
		if (amount >= 0)
			printStream.println("increment " + localVariables.getName(index, position) + " by " + amount);
		else
			printStream.println("decrement " + localVariables.getName(index, position) + " by " + -amount);
	}
}
