/*
 * Holds either a known int or top, with top stored as a null Integer.
 */
package rtl.constant;

import rtl.interpreter.ErrorException;

public class IntOrTop {
	private final Integer val;
	private IntOrTop() {
		val = null;
	}
	public IntOrTop(int v) {
		val = v;
	}
	public static IntOrTop top() {
		return new IntOrTop();
	}
	public boolean isTop() {
		return val == null;
	}
	public int getInt() {
		if (isTop())
			throw new ErrorException("IntOrOp: getInt is forbidden on TOP");
		else
			return val;
	}
	/**
	 * Equal values give this value back and anything else gives top: join(3,3) is 3, join(3,4) is
	 * T, and join(T,T) is T.
	 */
	public IntOrTop join(IntOrTop i) {
		if (equals(i)) {
			return this;
		}
		return top();
	}
	public String toString() {
		if (val == null) return "T";
		return val.toString();
	}
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IntOrTop))
			return false;
		IntOrTop i = (IntOrTop)o;
		if (val == null)
			return i.val == null;
		return val.equals(i.val);
	}
}
