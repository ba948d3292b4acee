/*
 * Runs a forward constant-propagation analysis over each function's control-flow graph, giving
 * every variable either a known integer or top (not constant). Construction seeds the entry in-map
 * with top for all variables and every other node with bottom, then repeats onePass until an
 * entire pass leaves every in- and out-map unchanged. Each pass joins predecessor out-maps into a
 * node's in-map and applies the instruction's transfer function through the TransfertInstr
 * visitor, which reads operands via EvalOperand. main parses a program from standard input and
 * prints each function's results through DataFlowDebug.
 */
package rtl;

import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import rtl.constant.ConstMap;
import rtl.constant.IntOrTop;
import rtl.graph.DiGraph;
import rtl.graph.FlowGraph;
import rtl.graph.RtlCFG;

public class ConstPropagation {

    /**
     * The optional "short" argument selects the compact display; because the try wraps the whole
     * loop, a failure in any function ends the run with a single message.
     */
    public static void main(String[] args) {
        try {
            Program p = Parser.run(System.in);
            boolean shortDisplay = false;
            if (args.length > 0 && args[0].equals("short")) {
                shortDisplay = true;
            }
            for (Function f : p.functions) {
                System.out.println(f.headerToString());
                RtlCFG cfg = new RtlCFG(f);
                DataFlowDebug debug = new DataFlowDebug(f, cfg);
                new ConstPropagation(f, cfg, debug);
                debug.show(System.out, shortDisplay);
            }
        } catch (Throwable e) {
            System.out.println("Constant analysis failed: " + e.getMessage());
        }
    }

    // ctIn: noeud CFG -> contantes propres au noeud en entrée
    // ctOut: noeud CFG -> constantes propres au noeud en sortie

    private Map<DiGraph.Node, ConstMap> ctIn = new Hashtable<DiGraph.Node, ConstMap>();
    private Map<DiGraph.Node, ConstMap> ctOut = new Hashtable<DiGraph.Node, ConstMap>();
    /**
     * Snapshots of each node's maps taken just before that node is recomputed in the current pass;
     * isFixedPoint compares against them.
     */
    private Map<DiGraph.Node, ConstMap> ctInPrevious = new Hashtable<DiGraph.Node, ConstMap>();
    private Map<DiGraph.Node, ConstMap> ctOutPrevious = new Hashtable<DiGraph.Node, ConstMap>();

    // Pour la visulaisation améliorée
    private final DataFlowDebug debug;

    private RtlCFG cfg;
    private Set<Ident> allVars;

    /**
     * allVars must be set before build, because initial reads it for the entry node.
     */
    public ConstPropagation(Function f, RtlCFG cfg, DataFlowDebug debug) {
        this.cfg = cfg;
        allVars = AllIdents.compute(f);
        this.debug = debug;
        build();
    }

    public ConstPropagation(Function f, RtlCFG cfg) {
        this(f, cfg, null);
    }

    /**
     * Gives the starting in-map. Only the entry node starts with every variable at top; all other
     * nodes start at bottom, which transfert passes through unchanged until a predecessor
     * contributes something.
     */
    private ConstMap initial(DiGraph.Node node) {
        if (node.equals(cfg.entry())) {
            return ConstMap.top(allVars);
        }
        return ConstMap.bottom();
    }

    private ConstMap transfert(DiGraph.Node node, ConstMap in) {
        // A bottom in-map means no constant facts have reached this node yet, so its out-map stays
        // bottom.
        if (in.isBottom()) {
            return in;
        }
        Object label = cfg.instr(node);
        // Labels that are not an Instr leave the map as it came in.
        return (label instanceof Instr) ? ((Instr) label).accept(new TransfertInstr(in)) : in;
    }

    private IntOrTop add(IntOrTop a1, IntOrTop a2) {
        if (a1.isTop() || a2.isTop()) return IntOrTop.top();
        return new IntOrTop(a1.getInt() + a2.getInt());
    }

    private IntOrTop sub(IntOrTop a1, IntOrTop a2) {
        if (a1.isTop() || a2.isTop()) return IntOrTop.top();
        return new IntOrTop(a1.getInt() - a2.getInt());
    }

    /**
     * Zero absorbs top, so x * 0 gives 0 even when x is top. Top * 3 gives top, and 4 * 5 gives
     * 20.
     */
    private IntOrTop mul(IntOrTop a1, IntOrTop a2) {
        if ((!a1.isTop() && a1.getInt() == 0) || (!a2.isTop() && a2.getInt() == 0))
            return new IntOrTop(0);
        if (a1.isTop() || a2.isTop()) return IntOrTop.top();
        return new IntOrTop(a1.getInt() * a2.getInt());
    }

    private void build() {
        for (DiGraph.Node n : cfg.nodes()) {
            ctIn.put(n, initial(n));
            ctOut.put(n, ConstMap.bottom());
        }
        onePass(cfg);
        while (!isFixedPoint(cfg)) {
            onePass(cfg);
        }
    }

    /**
     * Nodes are updated in place, so a node visited later in the same pass already sees this
     * pass's out-maps of predecessors visited earlier.
     */
    public void onePass(FlowGraph g) {
        for (DiGraph.Node n : g.nodes()) {
            ctInPrevious.put(n, ctIn.get(n));
            ctOutPrevious.put(n, ctOut.get(n));
            // Seeding the join with initial keeps the entry node's in-map at top even when a loop
            // edge returns to it.
            ConstMap inFromPredecOut = initial(n);
            for (DiGraph.Node pred : n.pred()) {
                inFromPredecOut = inFromPredecOut.join(ctOut.get(pred));
            }
            ctIn.put(n, inFromPredecOut);
            ctOut.put(n, transfert(n, ctIn.get(n)));
        }

        if (debug != null) {
            debug.recordCurrentMaps(ctIn, ctOut);
        }
    }

    /**
     * True only when a full pass changed no map, judged by ConstMap equality.
     */
    public boolean isFixedPoint(FlowGraph g) {
        return ctIn.equals(ctInPrevious) && ctOut.equals(ctOutPrevious);
    }

    class TransfertInstr implements InstrVisitor<ConstMap> {

        ConstMap cmIn;

        public TransfertInstr(ConstMap in) {
            cmIn = in;
        }

        IntOrTop evalOperand(Operand op) {
            return op.accept(new EvalOperand());
        }

        @Override
        public ConstMap visit(Assign assign) {
            return cmIn.set(assign.ident, evalOperand(assign.operand));
        }

        @Override
        public ConstMap visit(BuiltIn builtIn) {
            // Add, Sub and Mul are folded through the helpers. And and Lt always make the target
            // top. Any other operator returns the in-map unchanged, so the target keeps its
            // previous value.
            if (builtIn.operator.equals("Add")) {
                IntOrTop rs =
                        ConstPropagation.this.add(
                                evalOperand(builtIn.args.get(0)), evalOperand(builtIn.args.get(1)));
                return cmIn.set(builtIn.target, rs);
            } else if (builtIn.operator.equals("Sub")) {
                IntOrTop rs =
                        ConstPropagation.this.sub(
                                evalOperand(builtIn.args.get(0)), evalOperand(builtIn.args.get(1)));
                return cmIn.set(builtIn.target, rs);
            } else if (builtIn.operator.equals("Mul")) {
                IntOrTop rs =
                        ConstPropagation.this.mul(
                                evalOperand(builtIn.args.get(0)), evalOperand(builtIn.args.get(1)));
                return cmIn.set(builtIn.target, rs);
            } else if (builtIn.operator.equals("And")) {
                return cmIn.set(builtIn.target, IntOrTop.top());
            } else if (builtIn.operator.equals("Lt")) {
                return cmIn.set(builtIn.target, IntOrTop.top());
            }
            return cmIn;
        }

        @Override
        public ConstMap visit(Call call) {
            // A call's result is not evaluated, so the target becomes top.
            return cmIn.set(call.target, IntOrTop.top());
        }

        @Override
        public ConstMap visit(MemRead memRead) {
            // Memory contents are not tracked, so a loaded value is top.
            return cmIn.set(memRead.ident, IntOrTop.top());
        }

        @Override
        public ConstMap visit(MemWrite memWrite) {
            // A store changes no tracked variable.
            return cmIn;
        }

        // Évalue un opérande dans la table de constantes en entrée
        class EvalOperand implements OperandVisitor<IntOrTop> {

            @Override
            public IntOrTop visit(Ident id) {
                // Returns the variable's value from the in-map of the instruction being visited.
                return cmIn.get(id);
            }

            @Override
            public IntOrTop visit(LitInt literal) {
                return new IntOrTop(literal.getVal());
            }
        }
    }
}
