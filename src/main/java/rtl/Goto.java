/*
 * Holds an unconditional jump to a block; toString prints only the target's label.
 */
package rtl;

/** goto target */
public class Goto implements EndInstr {
	public final Block target;

	public Goto(Block target) {
		this.target = target;
	}

	public <R> R accept(EndInstrVisitor<R> v) {
		return v.visit(this);
	}

	public String toString() {
		return "goto " + target.label;
	}
}
