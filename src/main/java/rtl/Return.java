/*
 * Ends a block by handing back an operand's value; toString writes it as RTL text.
 */
package rtl;

/** return operand */
public class Return implements EndInstr {
	public final Operand operand;

	public Return(Operand operand) {
		this.operand = operand;
	}

	public <R> R accept(EndInstrVisitor<R> v) {
		return v.visit(this);
	}

	public String toString() {
		return "return " + operand;
	}
}
