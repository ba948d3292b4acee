package rtl.graph;

/** A directed graph with an entry node. */
public abstract class FlowGraph extends DiGraph {
	public abstract Node entry();
}
