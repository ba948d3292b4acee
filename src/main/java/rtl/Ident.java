package rtl;

/** A variable. Two Idents with the same name are the same variable. */
public class Ident implements Operand {
	public final String name;

	public Ident(String name) {
		this.name = name;
	}

	public <R> R accept(OperandVisitor<R> v) {
		return v.visit(this);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Ident && ((Ident) o).name.equals(name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	public String toString() {
		return name;
	}
}
