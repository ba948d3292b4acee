/*
 * Holds a store of an operand's value at an address; it sets no variable, so visitors see both
 * fields as uses.
 */
package rtl;

/** [address] = operand */
public class MemWrite implements Instr {
	public final Operand address;
	public final Operand operand;

	public MemWrite(Operand address, Operand operand) {
		this.address = address;
		this.operand = operand;
	}

	public <R> R accept(InstrVisitor<R> v) {
		return v.visit(this);
	}

	public String toString() {
		return "[" + address + "] = " + operand;
	}
}
