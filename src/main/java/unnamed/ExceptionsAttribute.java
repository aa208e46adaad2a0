/*
 * Reads a count and then that many unsigned 16-bit indexes after the base header, and writes them
 * back in the same order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class ExceptionsAttribute extends Attribute {

	private int count;
	private int indexes[];

	ExceptionsAttribute(DataInputStream datainputstream, int i) throws IOException {
		super(datainputstream, i);
		count = datainputstream.readUnsignedShort();
		indexes = new int[count];
		for (int j = 0; j < count; j++)
			indexes[j] = datainputstream.readUnsignedShort();

	}

	private ExceptionsAttribute(int i, int j, int k, int ai[]) {
		super(i, 2);
		count = 0;
		indexes = null;
	}

	/**
	 * Builds an empty attribute: count is 0, so write emits only the base header and a zero count.
	 */
	public ExceptionsAttribute(int i) {
		this(i, 2, 0, null);
	}

	public final void write(DataOutputStream dataoutputstream) throws IOException {
		super.write(dataoutputstream);
		dataoutputstream.writeShort(count);
		for (int i = 0; i < count; i++)
			dataoutputstream.writeShort(indexes[i]);

	}

}
