package rtl;

/** An instruction inside a block: Assign, BuiltIn, Call, MemRead or MemWrite. */
public interface Instr {
	<R> R accept(InstrVisitor<R> v);
}
