package rtl.graph;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** An undirected graph with no self edges, whose nodes come in the order they were made. */
public class Graph {
	public static class Node {
		private final Set<Node> adj = new LinkedHashSet<Node>();

		public Set<Node> adj() {
			return adj;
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

	public void addEdge(Node a, Node b) {
		if (a != b) {
			a.adj.add(b);
			b.adj.add(a);
		}
	}
}
