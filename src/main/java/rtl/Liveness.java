/*
 * Computes, for a CFG, each node's defined and used variables with a DefUse pass, then repeats the
 * liveness equations until no in set changes. Callers must call build before reading the four
 * public maps.
 */
package rtl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rtl.graph.DiGraph;
import rtl.graph.RtlCFG;
import rtl.visitor.DepthFirstVisitor;

/**
 * Live variables at each node of a CFG, by the usual backward fixed point: a node's out is the union
 * of its successors' in, and its in is its uses plus its out less its definitions.
 */
public class Liveness {
	public final Map<DiGraph.Node, Set<Ident>> def = new HashMap<DiGraph.Node, Set<Ident>>();
	public final Map<DiGraph.Node, Set<Ident>> use = new HashMap<DiGraph.Node, Set<Ident>>();
	public final Map<DiGraph.Node, Set<Ident>> in = new HashMap<DiGraph.Node, Set<Ident>>();
	public final Map<DiGraph.Node, Set<Ident>> out = new HashMap<DiGraph.Node, Set<Ident>>();
	private final RtlCFG cfg;

	public Liveness(RtlCFG cfg) {
		this.cfg = cfg;
	}

	public void build() {
		List<DiGraph.Node> nodes = cfg.nodes();
		for (DiGraph.Node n : nodes) {
			DefUse du = new DefUse();
			// A node holds either an Instr or an EndInstr, so the type test picks the accept that
			// matches its kind.
			Object instr = cfg.instr(n);
			if (instr instanceof Instr)
				((Instr) instr).accept(du);
			else
				((EndInstr) instr).accept(du);
			def.put(n, du.def);
			use.put(n, du.use);
			// Every in set starts empty, so the first pass can read a successor's in before that
			// successor is updated.
			in.put(n, new HashSet<Ident>());
		}
		boolean changed = true;
		while (changed) {
			changed = false;
			// Going from the last node made to the first lets a node mostly see successors already
			// updated in this pass, so fewer passes are needed; the fixed point reached is the
			// same.
			for (int k = nodes.size() - 1; k >= 0; k--) {
				DiGraph.Node n = nodes.get(k);
				Set<Ident> liveOut = new HashSet<Ident>();
				for (DiGraph.Node s : n.succ())
					liveOut.addAll(in.get(s));
				Set<Ident> liveIn = new HashSet<Ident>(liveOut);
				liveIn.removeAll(def.get(n));
				liveIn.addAll(use.get(n));
				out.put(n, liveOut);
				// Map.put returns the old set, so this compares the new in with the previous one
				// and any difference forces another pass; a Return node has no successors and so
				// an empty out.
				if (!liveIn.equals(in.put(n, liveIn)))
					changed = true;
			}
		}
	}

	/**
	 * visitDef records a set variable without calling super, so it counts as used only if it is
	 * also an operand: x = Add(x, 1) gives def {x} and use {x}.
	 */
	private static class DefUse extends DepthFirstVisitor {
		final Set<Ident> def = new HashSet<Ident>();
		final Set<Ident> use = new HashSet<Ident>();

		@Override
		public void visitDef(Ident id) {
			def.add(id);
		}

		@Override
		public Void visit(Ident id) {
			use.add(id);
			return null;
		}
	}
}
