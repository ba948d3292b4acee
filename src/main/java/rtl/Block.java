package rtl;

import java.util.ArrayList;
import java.util.List;

/** A labelled list of instructions closed by one end instruction. */
public class Block {
	public final String label;
	public final List<Instr> instrs = new ArrayList<Instr>();
	private EndInstr end;

	public Block(String label) {
		this.label = label;
	}

	public EndInstr getEnd() {
		return end;
	}

	public void setEnd(EndInstr end) {
		this.end = end;
	}
}
