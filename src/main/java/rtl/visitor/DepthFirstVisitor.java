/*
 * Base visitor whose leaf and default cases do nothing and return null; subclasses override
 * visit(Ident), visitDef or single instruction cases to collect what they need.
 */
package rtl.visitor;

import java.util.List;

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
import rtl.Return;

/**
 * Walks a function's parameters, then its blocks in order, each instruction and each operand. A
 * variable that an instruction sets goes through visitDef, every other one through visit(Ident).
 */
public class DepthFirstVisitor implements InstrVisitor<Void>, EndInstrVisitor<Void>, OperandVisitor<Void> {
	/**
	 * Parameters go through visitAll as plain uses, so a subclass that overrides only visitDef
	 * does not see them.
	 */
	public void visit(Function f) {
		visitAll(f.params);
		for (Block b : f.blocks)
			visit(b);
	}

	public void visit(Block b) {
		for (Instr i : b.instrs)
			i.accept(this);
		b.getEnd().accept(this);
	}

	/**
	 * By default a definition falls through to visit(Ident), so a subclass overriding only
	 * visit(Ident) counts set and read variables alike; overriding visitDef separates them.
	 */
	public void visitDef(Ident id) {
		id.accept(this);
	}

	/**
	 * Package-private, so subclasses outside rtl.visitor cannot call it directly.
	 */
	void visitAll(List<? extends Operand> operands) {
		for (Operand o : operands)
			o.accept(this);
	}

	@Override
	public Void visit(Assign instr) {
		// The defined variable is visited before the operand, so x = x reports the definition
		// first, then the use.
		visitDef(instr.ident);
		instr.operand.accept(this);
		return null;
	}

	@Override
	public Void visit(BuiltIn instr) {
		// A Print BuiltIn has a null target, so only its arguments are visited.
		if (instr.target != null)
			visitDef(instr.target);
		visitAll(instr.args);
		return null;
	}

	@Override
	public Void visit(Call instr) {
		visitDef(instr.target);
		visitAll(instr.args);
		return null;
	}

	@Override
	public Void visit(MemRead instr) {
		visitDef(instr.ident);
		instr.address.accept(this);
		return null;
	}

	@Override
	public Void visit(MemWrite instr) {
		instr.address.accept(this);
		instr.operand.accept(this);
		return null;
	}

	@Override
	public Void visit(Goto instr) {
		return null;
	}

	@Override
	public Void visit(Branch instr) {
		instr.cond.accept(this);
		return null;
	}

	@Override
	public Void visit(Return instr) {
		instr.operand.accept(this);
		return null;
	}

	@Override
	public Void visit(Ident id) {
		return null;
	}

	@Override
	public Void visit(LitInt literal) {
		return null;
	}
}
