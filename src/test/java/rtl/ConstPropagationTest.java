package rtl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConstPropagationTest {
	static final String PROGRAM = "function f(u) {\ns:\n a = Add(2, 3)\n b = Mul(a, 4)\n z = Mul(u, 0)\n"
			+ " branch u one two\none:\n v = 1\n goto join\ntwo:\n v = 2\n goto join\njoin:\n return v\n}\n";

	@Test
	public void findsConstants() {
		String shortDisplay = Console.run(PROGRAM, () -> ConstPropagation.main(new String[] { "short" }));
		String[] lines = shortDisplay.split("\n");
		assertEquals("function f(u)", lines[0]);
		assertEquals(14, lines.length);
		// a and b are constant after the straight line, z is 0 though u is unknown, and v, 1 or 2,
		// is T where the paths join.
		assertEquals("  return v             in {a=5, b=20, u=T, v=T, z=0} out {a=5, b=20, u=T, v=T, z=0}", lines[13]);
		assertEquals("  v = 1                in {a=5, b=20, u=T, v=T, z=0} out {a=5, b=20, u=T, v=1, z=0}", lines[7]);

		String longDisplay = Console.run(PROGRAM, () -> ConstPropagation.main(new String[0]));
		assertTrue(longDisplay.startsWith("function f(u)\npass 1\ns:\n"));
		assertTrue(longDisplay.endsWith(shortDisplay.substring("function f(u)\n".length())));
	}
}
