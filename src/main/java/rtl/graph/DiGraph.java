/*
 * Directed graph whose nodes keep ordered successor and predecessor sets; addEdge updates both,
 * and a repeated edge is stored once because the sets ignore duplicates.
 */
package rtl.graph;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** A directed graph whose nodes come in the order they were made. */
public class DiGraph {
	public static class Node {
		private final Set<Node> succ = new LinkedHashSet<Node>();
		private final Set<Node> pred = new LinkedHashSet<Node>();

		public Set<Node> succ() {
			return succ;
		}

		public Set<Node> pred() {
			return pred;
		}
	}

	private final List<Node> nodes = new ArrayList<Node>();

	public List<Node> nodes() {
		return nodes;
	}

	public Node newNode() {
		Node n = new Node();
		nodes.add(n);
		return n;
	}

	/**
	 * Unlike Graph, this adds a self edge when from and to are the same node.
	 */
	public void addEdge(Node from, Node to) {
		from.succ.add(to);
		to.pred.add(from);
	}
}
