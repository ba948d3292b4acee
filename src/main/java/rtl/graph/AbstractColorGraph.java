package rtl.graph;

/** A colouring of an interference graph. */
public abstract class AbstractColorGraph {
	public abstract int color(Graph.Node n);

	/** True when no edge joins two nodes of one colour and every node is coloured or spilled. */
	public abstract boolean verify();
}
