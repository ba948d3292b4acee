/*
 * Builds an interference graph for a small function through Parser, RtlCFG and Liveness, checks
 * its edges, then checks both colourers on it and on the fact example.
 */
package rtl.graph;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

import rtl.Console;
import rtl.Ident;
import rtl.Liveness;
import rtl.Parser;

public class ColorGraphTest {
	/**
	 * Both colourers must produce this same report; in particular sum5 must spill exactly one
	 * variable.
	 */
	static final String EXPECTED = "COLORS fact OK\nCOLORS sum5 OK 1 spilled vars\nCOLORS main OK\n";

	@Test
	public void checksColorings() throws Exception {
		String program = Console.example("fact.rtl");
		assertEquals(EXPECTED, Console.run(program, () -> ColorGraph.main(new String[0])));
		assertEquals(EXPECTED, Console.run(program, () -> ColorGraphSimpl.main(new String[0])));
	}

	// p and q are live at the entry; x is set while q is live; p, y and z are never live with x, y or z.
	static InterferenceGraph graph() throws Exception {
		// p and q are both used later, so they are live at the entry and interfere; x is set while
		// q is still live, giving x-q, while y and z are each set when only they are live after,
		// giving no edge.
		RtlCFG cfg = new RtlCFG(Parser.run(new ByteArrayInputStream(
				"function f(p, q) {\ns:\n x = Add(p, 1)\n y = Add(x, q)\n z = Add(y, 1)\n return z\n}".getBytes()))
				.functions.get(0));
		Liveness lv = new Liveness(cfg);
		lv.build();
		return new InterferenceGraph(cfg, lv);
	}

	@Test
	public void buildsInterferences() throws Exception {
		InterferenceGraph g = graph();
		Set<String> edges = new TreeSet<String>();
		for (Graph.Node a : g.nodes())
			for (Graph.Node b : a.adj())
				edges.add(g.ident(a) + "-" + g.ident(b));
		// Five nodes, one each for p, q, x, y and z, since every variable gets a node even without
		// edges.
		assertEquals(5, g.nodes().size());
		// Each edge shows twice because adjacency is stored on both ends.
		assertEquals("[p-q, q-p, q-x, x-q]", edges.toString());
	}

	@Test
	public void keepsPrecoloredNodes() throws Exception {
		InterferenceGraph g = graph();
		Map<Ident, Integer> color = new HashMap<Ident, Integer>();
		color.put(new Ident("q"), 0);
		// With two colours and q fixed at 0, p and x, both neighbours of q, must take the other
		// colour; they do not interfere, so they may share it.
		ColorGraph c = new ColorGraph(g, 2, color);
		assertTrue(c.verify());
		assertEquals(0, (int) c.color.get(new Ident("q")));
		assertNotEquals(0, (int) c.color.get(new Ident("p")));
		assertNotEquals(0, (int) c.color.get(new Ident("x")));
	}

	@Test
	public void refusesColorPastTheLast() throws Exception {
		Map<Ident, Integer> color = new HashMap<Ident, Integer>();
		// A colour equal to the colour count must make verify fail, whether it is fixed before
		// colouring or written into the result afterward.
		color.put(new Ident("y"), 4);
		assertFalse(new ColorGraph(graph(), 4, color).verify());
		ColorGraphSimpl simple = new ColorGraphSimpl(graph(), 4);
		simple.color.put(new Ident("y"), 4);
		assertFalse(simple.verify());
	}
}
