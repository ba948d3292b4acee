/*
 * Colours an interference graph with at most nbMaxColor colours by the same recursive
 * simplify-and-spill scheme as ColorGraph, but without precoloured nodes, debug output or a count
 * of colours used. main checks the result for each function read from standard input. Every node
 * starts uncoloured. Nodes whose current degree is below the limit are removed first, and any
 * other remaining node is removed as a spill candidate. Colours are assigned while the recursion
 * unwinds, and verify then checks that each node is either spilled or coloured within range with
 * no neighbour sharing its colour.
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

public class ColorGraphSimpl {
	public static void main(String[] args) {
		try {
			Program p = Parser.run(System.in);
			for (Function f : p.functions) {
				RtlCFG cfg = new RtlCFG(f);
				
				Liveness lv = new Liveness(cfg);
				lv.build();
				
				InterferenceGraph g = new InterferenceGraph(cfg, lv);
				
				ColorGraphSimpl c = new ColorGraphSimpl(g, 4);
				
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

	public ColorGraphSimpl(AbstractInterferenceGraph g, int nbMaxColor) {
		super();
		this.nbMaxColor = nbMaxColor;

		this.g = g;
		for (Node n : g.nodes()) {
			// Degrees start at the full neighbour count and drop as neighbours are removed.
			degree.put(n, n.adj().size());
		}
					
		colorier();
	}

	private void colorier() {
		Node n;
		int nc;
		if ((n = trivialNode()) != null) {
			done.add(n);
			enleveNoeud(n);
			colorier();
			// Neighbours removed deeper in the recursion already have colours here; spilled
			// neighbours have none and are ignored.
			nc = okColor(n, n.adj());
			color.put(g.ident(n), nc);
		} else if ((n = nonVuNode()) != null) {
			done.add(n);
			enleveNoeud(n);
			colorier();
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
				// Reads neighbours straight from the graph nodes rather than from a copy.
				for (Node n2 : n1.adj())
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

	private int okColor(Node n, Set<Node> l) {
		boolean[] free = new boolean[nbMaxColor];
		for (int i = 0; i < nbMaxColor; i++)
			free[i] = true;
		for (Node n1 : l)
			if (color.containsKey(g.ident(n1)))
				free[color.get(g.ident(n1))] = false;

		int cc = 0;
		while (!free[cc])
			cc++;
		return cc;
	}

	private void enleveNoeud(Node n) {
		for (Node n1 : n.adj()) {
			if (!done.contains(n1)) {
				degree.put(n1, degree.get(n1) - 1);
			}
		}
	}

	private Node trivialNode() {
		for (Node n : g.nodes())
			if (!done.contains(n))
				if (degree.get(n) < nbMaxColor)
					return n;
		return null;
	}

	/**
	 * Returns the first remaining node regardless of degree; colorier calls it only when no
	 * remaining node has a degree below the limit.
	 */
	private Node nonVuNode() {
		for (Node n : g.nodes())
			if (!done.contains(n))
				return n;
		return null;
	}

	public Map<Ident, Integer> color = new Hashtable<Ident, Integer>();
	public Set<Ident> spilled = new HashSet<Ident>();
	
	private Set<Node> done = new HashSet<Node>();
	private AbstractInterferenceGraph g;
	private int nbMaxColor;
	private Map<Node, Integer> degree = new Hashtable<Node, Integer>();
}
