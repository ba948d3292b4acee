/*
 * One case for each operand kind: a variable or an integer literal.
 */
package rtl;

public interface OperandVisitor<R> {
	R visit(Ident id);

	R visit(LitInt literal);
}
