/*
 * Colours the nodes of an interference graph with at most nbMaxColor colours by recursive
 * simplification, and main checks the result for each function read from standard input. The
 * constructor snapshots each node's neighbours and degree. colorier then removes one node at a
 * time, lowering the degrees of its unremoved neighbours, and recurses. On the way back it gives
 * each node that was removed for having a low degree the lowest free colour. Nodes removed when no
 * such node remained are recorded as spilled instead. Entries already in the supplied colour map
 * count as precoloured: they are never removed and keep their colour.
 */
package rtl.graph;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import rtl.Function;
import rtl.Ident;
import rtl.Liveness;
import rtl.Parser;
import rtl.Program;
import rtl.graph.Graph.Node;

public class ColorGraph extends AbstractColorGraph {
	public static void main(String[] args) {
		try {
			Program p = Parser.run(System.in);
			for (Function f : p.functions) {
				RtlCFG cfg = new RtlCFG(f);
				
				Liveness lv = new Liveness(cfg);
				lv.build();
				
				InterferenceGraph g = new InterferenceGraph(cfg, lv);
				
				// Colours with 4 colours and prints OK, OK with the spill count, or KO for each
				// function.
				ColorGraph c = new ColorGraph(g, 4);
				
				if (c.verify())
					if (c.spilled.size() > 0)
						System.out.println("COLORS " + f.name + " OK " + c.spilled.size() + " spilled vars");
					else
						System.out.println("COLORS " + f.name + " OK");
				else
					System.out.println("COLORS " + f.name + " KO!!!!");
			}
		} catch (Throwable t) {
			System.out.println("Graph coloring failed: " + t.getMessage());
		}
	}

	public ColorGraph(AbstractInterferenceGraph g) {
		// Defaults the colour limit to the number of nodes in the graph.
		this(g, g.nodes().size());
	}

	public ColorGraph(AbstractInterferenceGraph g, int nbMaxColor) {
		this(g, nbMaxColor, new Hashtable<Ident, Integer>());
	}

	public ColorGraph(AbstractInterferenceGraph g, int nbMaxColor, Map<Ident, Integer> color) {
		super();
		this.nbMaxColor = nbMaxColor;
		maxColor = 0;

		this.g = g;
		this.color = color;
		for (Node n : g.nodes()) {
			// Copies each neighbour set so that verify reads a snapshot taken before colouring.
			adj.put(n, new HashSet<Node>(n.adj()));
			degree.put(n, n.adj().size());
		}
					
		colorier();
	}

	public int color(Node n) {
		return color.get(g.ident(n)).intValue();
	}

	// Removes trivially colorable nodes first, otherwise picks a node to spill,
	// then colors on the way back from the recursion.
	private void colorier() {
		Node n;
		int nc;
		if ((n = trivialNode()) != null) {
			done.add(n);
			enleveNoeud(n);
			if (debug)
				System.out.println("choosing trivial node " + g.ident(n));
			colorier();

			if (debug)
				System.out.println("coloring " + g.ident(n));
			// Nodes removed deeper in the recursion are coloured first, so their colours are
			// visible here; spilled neighbours have no colour entry and block nothing.
			nc = okColor(n, n.adj());
			// maxColor counts the colours in use: with maxColor 2, a node getting colour 2 raises
			// it to 3.
			if (nc >= maxColor)
				maxColor++;
			color.put(g.ident(n), nc);
		} else if ((n = nonVuNode()) != null) {
			done.add(n);
			enleveNoeud(n);

			if (debug)
				System.out.println("choosing node " + g.ident(n));
			colorier();

			if (debug)
				System.out.println("spilling " + g.ident(n));
			spilled.add(g.ident(n));
		}
	}

	public boolean verify() {
		for (Node n1 : g.nodes()) {
			if (color.containsKey(g.ident(n1))) {
				if (color.get(g.ident(n1)) >= nbMaxColor) {
					System.out.println("la couleur de la variable " + g.ident(n1) + " est trop grande");
					return false;
				}
				for (Node n2 : adj.get(n1))
					if (color.containsKey(g.ident(n2)))
						if (color.get(g.ident(n1)).equals(color.get(g.ident(n2)))) {
							System.out.println("erreur de coloriage sur l'arc " + g.ident(n1) + "["
									+ color.get(g.ident(n1)) + "]" + " -- " + g.ident(n2) + "["
									+ color.get(g.ident(n2)) + "]");
							return false;
						}
			} else if (!spilled.contains(g.ident(n1))) {
				System.out.println("la variable " + g.ident(n1) + " n'a pas de couleur et n'est pas spillÃ©e");
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the smallest colour held by no coloured neighbour; with four colours and neighbours
	 * coloured 0 and 2, free becomes [T,F,T,F] after the reset... wait free marks 0 and 2 false,
	 * so the scan stops at 1.
	 */
	private int okColor(Node n, Set<Node> l) {
		if (debug)
			System.out.print("okColor(" + g.ident(n) + ",{");
		if (debug)
			for (Node n1 : l)
				System.out.print(g.ident(n1).toString() + "[" + color.get(g.ident(n1)) + "] ");
		boolean[] free = new boolean[nbMaxColor];
		for (int i = 0; i < nbMaxColor; i++)
			free[i] = true;
		for (Node n1 : l)
			if (color.containsKey(g.ident(n1)))
				free[color.get(g.ident(n1))] = false;

		int cc = 0;
		while (!free[cc])
			cc++;
		if (debug)
			System.out.println("}) = " + cc);
		return cc;
	}

	private void enleveNoeud(Node n) {
		// Only neighbours still in the graph lose a degree; degrees of removed nodes are never
		// read again.
		for (Node n1 : n.adj()) {
			if (!done.contains(n1)) {
				degree.put(n1, degree.get(n1) - 1);
			}
		}
	}

	private boolean precolored(Node n) {
		return color.containsKey(g.ident(n));
	}

	private Node trivialNode() {
		for (Node n : g.nodes())
			if (!done.contains(n))
				if (!precolored(n))
					if (degree.get(n) < nbMaxColor)
						return n;
		return null;
	}

	/**
	 * Takes the first remaining non-precoloured node in iteration order as a spill candidate,
	 * whatever its degree.
	 */
	private Node nonVuNode() {
		for (Node n : g.nodes())
			if (!done.contains(n))
				if (!precolored(n))
					return n;
		return null;
	}

	public Map<Ident, Integer> color;
	public Set<Ident> spilled = new HashSet<Ident>();
	
	private Set<Node> done = new HashSet<Node>();
	private AbstractInterferenceGraph g;
	private int nbMaxColor, maxColor;
	private Map<Node, Set<Node>> adj = new Hashtable<Node, Set<Node>>();
	private Map<Node, Integer> degree = new Hashtable<Node, Integer>();
	private static boolean debug = false;

}
