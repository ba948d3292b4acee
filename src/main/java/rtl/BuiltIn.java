package rtl;

import java.util.List;

/** target = operator(args), with operator Add, Sub, Mul, And or Lt; Print(a) has no target. */
public class BuiltIn implements Instr {
	public final Ident target;
	public final String operator;
	public final List<Operand> args;

	public BuiltIn(Ident target, String operator, List<Operand> args) {
		this.target = target;
		this.operator = operator;
		this.args = args;
	}

	public <R> R accept(InstrVisitor<R> v) {
		return v.visit(this);
	}

	public String toString() {
		return (target == null ? "" : target + " = ") + operator + Operand.list(args);
	}
}
