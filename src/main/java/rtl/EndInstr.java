package rtl;

/** The instruction that ends a block: Goto, Branch or Return. */
public interface EndInstr {
	<R> R accept(EndInstrVisitor<R> v);
}
