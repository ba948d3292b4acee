/*
 * Rewrites every basic block of a function by passing each instruction through an overridable
 * transform method and splicing the result back into the block. The inner visitor classes send
 * each instruction kind to the matching transform overload of the enclosing instance, so a
 * subclass changes the rewrite by overriding those overloads; the versions here return each
 * instruction unchanged. A result can insert instructions before and after an ordinary
 * instruction, or drop it by giving a null replacement. It can also insert instructions before the
 * block's end instruction or replace that end instruction.
 */
package rtl;

import java.util.ArrayList;
import java.util.List;

public class Transform {
	public static void transform(Program p) {
		// Runs a fresh instance of this base class for each function, so every instruction passes
		// through the unchanged-copy overloads here.
		for (Function f : p.functions)
			new Transform().transform(f);
	}
	
	public final void transform(Function f) {
		for (Block b : f.blocks) {
			// Builds the new list separately because b.instrs is being iterated; its contents are
			// replaced only after the loop.
			List<Instr> newBlock = new ArrayList<>();
			for (Instr ins : b.instrs) {
				TransformInstrResult res = ins.accept(new TransformInstr());
				newBlock.addAll(res.addBefore);
				// A null replacement removes the instruction but keeps anything the result adds
				// around it.
				if (res.newInstr != null)
					newBlock.add(res.newInstr);
				newBlock.addAll(res.addAfter);
			}
			TransformEndInstrResult res = b.getEnd().accept(new TransformEndInstr());
			// Instructions added for the end instruction are appended at the tail of the list, so
			// they come just before it.
			newBlock.addAll(res.addBefore);
			b.instrs.clear();
			b.instrs.addAll(newBlock);
			b.setEnd(res.newInstr);
		}
	}
	
	public class TransformInstrResult {
		public final List<Instr> addBefore = new ArrayList<Instr>();
		final Instr newInstr;
		public final List<Instr> addAfter = new ArrayList<Instr>();
		
		public TransformInstrResult(Instr newInstr) {
			this.newInstr = newInstr;
		}
	}
	
	public class TransformEndInstrResult {
		final List<Instr> addBefore = new ArrayList<Instr>();
		final EndInstr newInstr;
		
		public TransformEndInstrResult(EndInstr newInstr) {
			this.newInstr = newInstr;
		}
	}

	public TransformInstrResult transform(Assign instr) {
		return new TransformInstrResult(instr);
	}

	public TransformInstrResult transform(BuiltIn instr) {
		return new TransformInstrResult(instr);
	}

	public TransformInstrResult transform(Call instr) {
		return new TransformInstrResult(instr);
	}
	
	public TransformInstrResult transform(MemRead instr) {
		return new TransformInstrResult(instr);
	}
	
	public TransformInstrResult transform(MemWrite instr) {
		return new TransformInstrResult(instr);
	}
		
	public TransformEndInstrResult transform(Goto instr) {
		return new TransformEndInstrResult(instr);
	}
	
	public TransformEndInstrResult transform(Branch instr) {
		return new TransformEndInstrResult(instr);
	}
	
	public TransformEndInstrResult transform(Return instr) {
		return new TransformEndInstrResult(instr);
	}

	private class TransformInstr implements InstrVisitor<TransformInstrResult> {

		@Override
		public TransformInstrResult visit(Assign instr) {
			return transform(instr);
		}

		@Override
		public TransformInstrResult visit(BuiltIn instr) {
			return transform(instr);
		}

		@Override
		public TransformInstrResult visit(Call instr) {
			return transform(instr);
		}
		
		@Override
		public TransformInstrResult visit(MemRead instr) {
			return transform(instr);
		}

		@Override
		public TransformInstrResult visit(MemWrite instr) {
			return transform(instr);
		}

	}
	
	private class TransformEndInstr implements EndInstrVisitor<TransformEndInstrResult> {
		
		@Override
		public TransformEndInstrResult visit(Goto instr) {
			return transform(instr);
		}
		
		@Override
		public TransformEndInstrResult visit(Branch instr) {
			return transform(instr);
		}
		
		@Override
		public TransformEndInstrResult visit(Return instr) {
			return transform(instr);
		}
	
	}
}
