/*
 * Models an immutable linked stack of Value nodes: push returns a new node above this one and
 * getParent returns the stack below it. Callers must keep the returned reference, and a null push
 * returns the same stack.
 */
package unnamed;

final class ValueStack {

	private ValueStack parent;
	private Value value;

	ValueStack() {
		parent = null;
		value = null;
	}

	private ValueStack(ValueStack parent, Value value) {
		this.parent = parent;
		this.value = value;
	}

	final Value getValue() {
		return value;
	}

	/**
	 * Walks i nodes down; i must not exceed the depth, since the root's parent is null.
	 */
	final Value valueAt(int i) {
		ValueStack stack = this;
		for (; i != 0; i--) {
			stack = stack.parent;
		}
		return stack.value;
	}

	final ValueStack push(Value v0) {
		if (v0 == null)
			return this;
		else
			return new ValueStack(this, v0);
	}

	final ValueStack getParent() {
		return parent;
	}
    
    final ValueStack nodeAt(int i) {
        ValueStack stack = this;
        for (; i != 0; i--) {
            stack = stack.parent;
        }
        return stack;
    }

	private String describe(int i) {
		String s = "";
		if (value != null)
			if (i == 0) {
				s = "...";
			} else {
				String s1;
				if ((s1 = parent.describe(i - 1)).length() > 0)
					s = s1 + ", " + value;
				else
					s = value.toString();
			}
		return s;
	}

	/**
	 * Shows at most three values, oldest first, with "..." when the stack is deeper: a, b, c, d
	 * gives "..., b, c, d".
	 */
	public final String toString() {
		return describe(3);
	}
}
