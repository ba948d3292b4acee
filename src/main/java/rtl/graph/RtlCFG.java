package rtl.graph;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rtl.Block;
import rtl.Branch;
import rtl.EndInstr;
import rtl.EndInstrVisitor;
import rtl.Function;
import rtl.Goto;
import rtl.Return;

/**
 * Control-flow graph of a function: one node per instruction and per end instruction, in block
 * order. Each node leads to the next one of its block; an end instruction leads to the first node
 * of each block it names. The entry is the first node of the first block.
 */
public class RtlCFG extends FlowGraph {
	final Function function;
	private final Map<Node, Object> instrs = new HashMap<Node, Object>();
	private Node entry;

	public RtlCFG(Function f) {
		function = f;
		Map<Block, Node> first = new HashMap<Block, Node>();
		for (Block b : f.blocks) {
			List<Object> body = new ArrayList<Object>(b.instrs);
			body.add(b.getEnd());
			Node previous = null;
			for (Object instr : body) {
				Node n = newNode();
				instrs.put(n, instr);
				if (previous == null)
					first.put(b, n);
				else
					addEdge(previous, n);
				previous = n;
			}
		}
		for (Node n : nodes())
			if (instrs.get(n) instanceof EndInstr)
				for (Block target : ((EndInstr) instrs.get(n)).accept(targets))
					addEdge(n, first.get(target));
		entry = first.get(f.blocks.get(0));
	}

	private static final EndInstrVisitor<List<Block>> targets = new EndInstrVisitor<List<Block>>() {
		public List<Block> visit(Goto instr) {
			return List.of(instr.target);
		}

		public List<Block> visit(Branch instr) {
			return List.of(instr.ifTrue, instr.ifFalse);
		}

		public List<Block> visit(Return instr) {
			return List.of();
		}
	};

	@Override
	public Node entry() {
		return entry;
	}

	/** The Instr or EndInstr at node n */
	public Object instr(Node n) {
		return instrs.get(n);
	}
}
