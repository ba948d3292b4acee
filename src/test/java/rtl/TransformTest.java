/*
 * Checks a Transform subclass on a parsed one-block program: the rewritten instructions must read
 * as expected and the program must then print 6 and 7.
 */
package rtl;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.junit.Test;

import rtl.interpreter.Eval;

public class TransformTest {
	// Turns every Add into a Mul, and prints 7 before each return.
	static class AddToMul extends Transform {
		@Override
		public TransformInstrResult transform(BuiltIn instr) {
			if (!instr.operator.equals("Add"))
				return super.transform(instr);
			return new TransformInstrResult(new BuiltIn(instr.target, "Mul", instr.args));
		}

		@Override
		public TransformEndInstrResult transform(Return instr) {
			// The Return itself is kept, and the instructions in addBefore go ahead of it in the
			// block, as the expected list shows.
			TransformEndInstrResult res = new TransformEndInstrResult(instr);
			res.addBefore.add(new BuiltIn(null, "Print", List.of(new LitInt(7))));
			return res;
		}
	}

	@Test
	public void rewritesInstructions() throws Exception {
		Program p = Parser.run(new ByteArrayInputStream(
				"function main() {\ns:\n x = Add(2, 3)\n Print(x)\n return x\n}".getBytes()));
		for (Function f : p.functions)
			new AddToMul().transform(f);
		assertEquals("[x = Mul(2, 3), Print(x), Print(7)]", p.functions.get(0).blocks.get(0).instrs.toString());
		// Mul(2, 3) yields 6 where Add would give 5, and Print(7) runs just before the return.
		assertEquals("6\n7\n", Console.run("", () -> new Eval().run(p)));
	}
}
