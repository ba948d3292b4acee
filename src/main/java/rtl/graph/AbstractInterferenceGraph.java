package rtl.graph;

import java.util.HashMap;
import java.util.Map;

import rtl.Ident;

/** An undirected graph with one node per variable. */
public abstract class AbstractInterferenceGraph extends Graph {
	private final Map<Ident, Node> nodeOf = new HashMap<Ident, Node>();
	private final Map<Node, Ident> identOf = new HashMap<Node, Ident>();

	public Ident ident(Node n) {
		return identOf.get(n);
	}

	/** The variable's node, made the first time it is asked for. */
	protected Node node(Ident id) {
		Node n = nodeOf.get(id);
		if (n == null) {
			n = newNode();
			nodeOf.put(id, n);
			identOf.put(n, id);
		}
		return n;
	}
}
