/*
 * One case per block instruction kind, reached through each Instr's accept.
 */
package rtl;

public interface InstrVisitor<R> {
	R visit(Assign instr);

	R visit(BuiltIn instr);

	R visit(Call instr);

	R visit(MemRead instr);

	R visit(MemWrite instr);
}
