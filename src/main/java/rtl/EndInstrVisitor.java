/*
 * One case per end instruction kind, each returning the visitor's result type.
 */
package rtl;

public interface EndInstrVisitor<R> {
	R visit(Goto instr);

	R visit(Branch instr);

	R visit(Return instr);
}
