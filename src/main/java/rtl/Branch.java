package rtl;

/** branch cond ifTrue ifFalse: to ifTrue when cond is not 0, else to ifFalse */
public class Branch implements EndInstr {
	public final Operand cond;
	public final Block ifTrue;
	public final Block ifFalse;

	public Branch(Operand cond, Block ifTrue, Block ifFalse) {
		this.cond = cond;
		this.ifTrue = ifTrue;
		this.ifFalse = ifFalse;
	}

	public <R> R accept(EndInstrVisitor<R> v) {
		return v.visit(this);
	}

	public String toString() {
		return "branch " + cond + " " + ifTrue.label + " " + ifFalse.label;
	}
}
