package rtl;

import java.util.List;

/** A variable (Ident) or an integer literal (LitInt). */
public interface Operand {
	<R> R accept(OperandVisitor<R> v);

	/** Writes operands as the RTL text does: (a, 1) */
	static String list(List<? extends Operand> operands) {
		String s = operands.toString();
		return "(" + s.substring(1, s.length() - 1) + ")";
	}
}
