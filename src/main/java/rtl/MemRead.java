/*
 * Holds a load of the value stored at an address into a variable; the address may be a variable or
 * a literal.
 */
package rtl;

/** ident = [address] */
public class MemRead implements Instr {
	public final Ident ident;
	public final Operand address;

	public MemRead(Ident ident, Operand address) {
		this.ident = ident;
		this.address = address;
	}

	public <R> R accept(InstrVisitor<R> v) {
		return v.visit(this);
	}

	public String toString() {
		return ident + " = [" + address + "]";
	}
}
