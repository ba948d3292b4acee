package rtl.graph;

import java.util.Set;

import rtl.AllIdents;
import rtl.Ident;
import rtl.Liveness;

/**
 * One node per variable of the function. A variable set at a CFG node interferes with every other
 * variable live after that node, and the variables live at the entry interfere with each other.
 */
public class InterferenceGraph extends AbstractInterferenceGraph {
	public InterferenceGraph(RtlCFG cfg, Liveness lv) {
		for (Ident id : AllIdents.compute(cfg.function))
			node(id);
		for (DiGraph.Node n : cfg.nodes())
			for (Ident defined : lv.def.get(n))
				for (Ident live : lv.out.get(n))
					addEdge(node(defined), node(live));
		Set<Ident> liveAtEntry = lv.in.get(cfg.entry());
		for (Ident a : liveAtEntry)
			for (Ident b : liveAtEntry)
				addEdge(node(a), node(b));
	}
}
