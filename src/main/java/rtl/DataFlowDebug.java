package rtl;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import rtl.constant.ConstMap;
import rtl.graph.DiGraph;
import rtl.graph.RtlCFG;

/** Keeps the in and out maps of each pass of the analysis and prints them beside the instructions. */
public class DataFlowDebug {
	private final Function f;
	private final RtlCFG cfg;
	private final List<Map<DiGraph.Node, ConstMap>> ins = new ArrayList<Map<DiGraph.Node, ConstMap>>();
	private final List<Map<DiGraph.Node, ConstMap>> outs = new ArrayList<Map<DiGraph.Node, ConstMap>>();

	public DataFlowDebug(Function f, RtlCFG cfg) {
		this.f = f;
		this.cfg = cfg;
	}

	public void recordCurrentMaps(Map<DiGraph.Node, ConstMap> in, Map<DiGraph.Node, ConstMap> out) {
		ins.add(new HashMap<DiGraph.Node, ConstMap>(in));
		outs.add(new HashMap<DiGraph.Node, ConstMap>(out));
	}

	/** The short display shows the last pass; the long one every pass, each headed by its number. */
	public void show(PrintStream out, boolean shortDisplay) {
		for (int pass = shortDisplay ? ins.size() - 1 : 0; pass < ins.size(); pass++) {
			if (!shortDisplay)
				out.println("pass " + (pass + 1));
			// The CFG's nodes follow the blocks' instructions, each block's end instruction last.
			Iterator<DiGraph.Node> nodes = cfg.nodes().iterator();
			for (Block b : f.blocks) {
				out.println(b.label + ":");
				for (int k = 0; k <= b.instrs.size(); k++) {
					DiGraph.Node n = nodes.next();
					out.println(String.format("  %-20s in %s out %s", cfg.instr(n), ins.get(pass).get(n),
							outs.get(pass).get(n)));
				}
			}
		}
	}
}
