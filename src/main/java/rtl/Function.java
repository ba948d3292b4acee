package rtl;

import java.util.ArrayList;
import java.util.List;

/** A function: its name, its parameters and its blocks, the first of which is the entry. */
public class Function {
	public final String name;
	public final List<Ident> params;
	public final List<Block> blocks = new ArrayList<Block>();

	public Function(String name, List<Ident> params) {
		this.name = name;
		this.params = params;
	}

	/** As the RTL text writes it: function fact(n) */
	public String headerToString() {
		return "function " + name + Operand.list(params);
	}
}
