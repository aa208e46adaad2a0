package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class CodeAttribute extends Attribute {

	public int maxStack;
	public int maxLocals;
	private int codeLength;
	private int code[];
	private int exceptionCount;
	private ExceptionEntry exceptionTable[];
	private int attributeCount;
	private Attribute attributes[];

	private CodeAttribute(int i, int j, int k, int l, int i1, int ai[], int j1,
						  ExceptionEntry table[], int k1, Attribute codeAttributes[]) {
		super(i, 13);
		maxStack = 0;
		maxLocals = 0;
		codeLength = 1;
		code = new int[1];
		exceptionCount = 0;
		exceptionTable = null;
		attributeCount = 0;
		attributes = null;
		code = ai;
	}

	public CodeAttribute(int i) {
		// Delegates with a one-value code array, matching the codeLength of 1 that the delegated
		// constructor sets.
		this(i, 13, 0, 0, 1, new int[]{0xb1}, 0, null, 0, null);
	}

	CodeAttribute(DataInputStream datainputstream, int i, ConstantPool aconstantpool[]) throws IOException {
		super(datainputstream, i);
		maxStack = 0;
		maxLocals = 0;
		codeLength = 1;
		code = new int[1];
		exceptionCount = 0;
		exceptionTable = null;
		attributeCount = 0;
		attributes = null;
		// Fields are read in the stream order of the format; nested attributes are parsed by
		// Attribute.read with the constant pool.
		maxStack = datainputstream.readUnsignedShort();
		maxLocals = datainputstream.readUnsignedShort();
		codeLength = datainputstream.readInt();
		code = new int[codeLength];
		for (int j = 0; j < codeLength; j++)
			code[j] = datainputstream.readUnsignedByte();

		exceptionCount = datainputstream.readUnsignedShort();
		exceptionTable = new ExceptionEntry[exceptionCount];
		for (int k = 0; k < exceptionCount; k++)
			exceptionTable[k] = new ExceptionEntry(datainputstream);

		attributeCount = datainputstream.readUnsignedShort();
		attributes = new Attribute[attributeCount];
		for (int l = 0; l < attributeCount; l++)
			attributes[l] = Attribute.read(datainputstream, aconstantpool);

	}

	/**
	 * Returns the internal array itself, so edits to it are written out, but any change of length
	 * has to go through setCode.
	 */
	public final int[] getCode() {
		return code;
	}

	/**
	 * Copies the first j values, so ai must hold at least j; length moves by the difference, so
	 * codeLength 1 and j 10 add 9.
	 */
	public final void setCode(int ai[], int j) {
		code = new int[j];
		System.arraycopy(ai, 0, code, 0, code.length);
		length += j - codeLength;
		codeLength = j;
	}

	/**
	 * Returns a copy, so callers cannot change the stored table; with no entries the copy is
	 * empty.
	 */
	public final ExceptionEntry[] getExceptionTable() {
		ExceptionEntry copy[] = new ExceptionEntry[exceptionCount];
		if (exceptionCount > 0)
			System.arraycopy(exceptionTable, 0, copy, 0, copy.length);
		return copy;
	}

	public final void setExceptionTable(ExceptionEntry table[], int i, ClassFileModel classFile) {
		// No entries, or an all-zero first entry, means no handlers, and the table is cleared.
		if (i == 0 || table[0].startPc == 0 && table[0].endPc == 0 && table[0].handlerPc == 0) {
			// Each entry takes 8 bytes, four unsigned shorts, so clearing 3 entries removes 24
			// from length.
			length -= 8 * exceptionCount;
			exceptionTable = null;
			exceptionCount = 0;
			return;
		}
		// The +1 leaves room for the value present when a handler starts. Handlers whose pc lies
		// beyond the code are still stored but add no stack.
		for (int j = 0; j < i; j++) {
			ExceptionEntry entry = table[j];
			if (entry.handlerPc < code.length) {
				int k = StackAnalyzer.computeStack(code, entry.handlerPc, classFile);
				maxStack = Math.max(maxStack, k + 1);
			}
		}

		exceptionTable = new ExceptionEntry[i];
		System.arraycopy(table, 0, exceptionTable, 0, exceptionTable.length);
		// Example: replacing 2 entries with 3 adds 8 to length.
		length += 8 * (i - exceptionCount);
		exceptionCount = i;
	}

	public final void write(DataOutputStream dataoutputstream) throws IOException {
		super.write(dataoutputstream);
		dataoutputstream.writeShort(maxStack);
		dataoutputstream.writeShort(maxLocals);
		dataoutputstream.writeInt(codeLength);
		for (int i = 0; i < codeLength; i++)
			dataoutputstream.writeByte(code[i]);

		dataoutputstream.writeShort(exceptionCount);
		for (int j = 0; j < exceptionCount; j++) {
			ExceptionEntry entry = exceptionTable[j];
			dataoutputstream.writeShort(entry.startPc);
			dataoutputstream.writeShort(entry.endPc);
			dataoutputstream.writeShort(entry.handlerPc);
			dataoutputstream.writeShort(entry.catchType);
		}

		dataoutputstream.writeShort(attributeCount);
		for (int k = 0; k < attributeCount; k++)
			attributes[k].write(dataoutputstream);

	}
}
