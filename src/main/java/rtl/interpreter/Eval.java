/*
 * Interprets the program by walking each called function's blocks: the instruction cases update
 * the current call's variables or the shared memory, the end-instruction cases pick the next
 * block, and the operand cases read values. A call swaps in a fresh variable map and restores the
 * caller's afterward, passing its value back through the result field that Return sets.
 */
package rtl.interpreter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rtl.Assign;
import rtl.Block;
import rtl.Branch;
import rtl.BuiltIn;
import rtl.Call;
import rtl.EndInstrVisitor;
import rtl.Function;
import rtl.Goto;
import rtl.Ident;
import rtl.Instr;
import rtl.InstrVisitor;
import rtl.LitInt;
import rtl.MemRead;
import rtl.MemWrite;
import rtl.Operand;
import rtl.OperandVisitor;
import rtl.Program;
import rtl.Return;

/**
 * Runs an RTL program from main, called with no arguments. Each call has its own variables, and
 * memory is one map from address to value shared by all calls. Print writes its value on a line.
 */
public class Eval implements InstrVisitor<Void>, EndInstrVisitor<Block>, OperandVisitor<Integer> {
	/**
	 * Set by run, and read by every call to look functions up by name.
	 */
	private Program program;
	private final Map<Integer, Integer> memory = new HashMap<Integer, Integer>();
	// The variables of the running call
	private Map<Ident, Integer> vars;
	// Set by the last Return
	private int result;

	public void run(Program program) {
		this.program = program;
		call("main", new ArrayList<Integer>());
	}

	private int call(String name, List<Integer> args) {
		for (Function f : program.functions)
			if (f.name.equals(name)) {
				// Arity is checked before any variable map is swapped, so a mismatch leaves the
				// caller's variables in place.
				if (f.params.size() != args.size())
					throw new ErrorException("function " + name + " takes " + f.params.size() + " arguments, not "
							+ args.size());
				// Saving the caller's map and restoring it after the walk lets nested and
				// recursive calls each see only their own variables.
				Map<Ident, Integer> callerVars = vars;
				vars = new HashMap<Ident, Integer>();
				// Parameters are bound by position; any other variable is undefined until
				// assigned, and reading it throws.
				for (int i = 0; i < args.size(); i++)
					vars.put(f.params.get(i), args.get(i));
				// A Return ends the block walk with no next block.
				for (Block b = f.blocks.get(0); b != null; b = b.getEnd().accept(this))
					for (Instr i : b.instrs)
						i.accept(this);
				vars = callerVars;
				// The walk stops only after this function's own Return, so result holds its value
				// even if nested calls set result earlier.
				return result;
			}
		throw new ErrorException("unknown function " + name);
	}

	private List<Integer> values(List<Operand> operands) {
		List<Integer> values = new ArrayList<Integer>();
		for (Operand o : operands)
			values.add(o.accept(this));
		return values;
	}

	@Override
	public Void visit(Assign instr) {
		vars.put(instr.ident, instr.operand.accept(this));
		return null;
	}

	@Override
	public Void visit(BuiltIn instr) {
		// All arguments are evaluated before the operator is chosen, so an undefined variable
		// fails even under an unknown operator.
		List<Integer> a = values(instr.args);
		int r;
		switch (instr.operator) {
		case "Print":
			// Print returns before the store below, so its null target is never written into vars.
			System.out.println(a.get(0));
			return null;
		case "Add":
			// Add, Sub and Mul wrap on overflow as Java int arithmetic does: Mul(65536, 65536)
			// gives 0.
			r = a.get(0) + a.get(1);
			break;
		case "Sub":
			r = a.get(0) - a.get(1);
			break;
		case "Mul":
			r = a.get(0) * a.get(1);
			break;
		case "And":
			// Any nonzero value counts as true and the result is 1 or 0: And(2, 3) is 1, And(2, 0)
			// is 0.
			r = a.get(0) != 0 && a.get(1) != 0 ? 1 : 0;
			break;
		case "Lt":
			r = a.get(0) < a.get(1) ? 1 : 0;
			break;
		default:
			throw new ErrorException("unknown operator " + instr.operator);
		}
		vars.put(instr.target, r);
		return null;
	}

	@Override
	public Void visit(Call instr) {
		vars.put(instr.target, call(instr.name, values(instr.args)));
		return null;
	}

	@Override
	public Void visit(MemRead instr) {
		int address = instr.address.accept(this);
		// Memory holds only addresses already written; reading any other address throws.
		Integer value = memory.get(address);
		if (value == null)
			throw new ErrorException("nothing stored at address " + address);
		vars.put(instr.ident, value);
		return null;
	}

	@Override
	public Void visit(MemWrite instr) {
		memory.put(instr.address.accept(this), instr.operand.accept(this));
		return null;
	}

	@Override
	public Block visit(Goto instr) {
		return instr.target;
	}

	@Override
	public Block visit(Branch instr) {
		// Any nonzero condition, negative ones included, takes ifTrue; only 0 takes ifFalse.
		return instr.cond.accept(this) != 0 ? instr.ifTrue : instr.ifFalse;
	}

	@Override
	public Block visit(Return instr) {
		result = instr.operand.accept(this);
		// Returning null ends the block loop in call.
		return null;
	}

	@Override
	public Integer visit(Ident id) {
		// The lookup relies on Ident equality by name, so a fresh Ident with the same name finds
		// the value.
		Integer value = vars.get(id);
		if (value == null)
			throw new ErrorException("undefined variable " + id);
		return value;
	}

	@Override
	public Integer visit(LitInt literal) {
		return literal.getVal();
	}
}
