/*
 * Holds an assignment of one operand to one variable; accept hands it to the visitor's Assign
 * case.
 */
package rtl;

/** ident = operand */
public class Assign implements Instr {
	public final Ident ident;
	public final Operand operand;

	public Assign(Ident ident, Operand operand) {
		this.ident = ident;
		this.operand = operand;
	}

	public <R> R accept(InstrVisitor<R> v) {
		return v.visit(this);
	}

	public String toString() {
		return ident + " = " + operand;
	}
}
