/*
 * Holds a call that stores the named function's result in target; accept dispatches to the
 * visitor's Call case, and toString writes it as RTL text.
 */
package rtl;

import java.util.List;

/** target = call name(args) */
public class Call implements Instr {
	public final Ident target;
	public final String name;
	public final List<Operand> args;

	public Call(Ident target, String name, List<Operand> args) {
		this.target = target;
		this.name = name;
		this.args = args;
	}

	public <R> R accept(InstrVisitor<R> v) {
		return v.visit(this);
	}

	public String toString() {
		return target + " = call " + name + Operand.list(args);
	}
}
