package rtl;

import java.util.HashSet;
import java.util.Set;

import rtl.visitor.DepthFirstVisitor;

/** Every variable that a function names, its parameters included. */
public class AllIdents extends DepthFirstVisitor {
	private final Set<Ident> idents = new HashSet<Ident>();

	public static Set<Ident> compute(Function f) {
		AllIdents all = new AllIdents();
		all.visit(f);
		return all.idents;
	}

	@Override
	public Void visit(Ident id) {
		idents.add(id);
		return null;
	}
}
