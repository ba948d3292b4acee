/*
 * An integer literal operand whose value is fixed at construction and printed in decimal.
 */
package rtl;

public class LitInt implements Operand {
	private final int val;

	public LitInt(int val) {
		this.val = val;
	}

	public int getVal() {
		return val;
	}

	public <R> R accept(OperandVisitor<R> v) {
		return v.visit(this);
	}

	public String toString() {
		return Integer.toString(val);
	}
}
