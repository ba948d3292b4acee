/*
 * Runs both interpreters through Console and compares the captured output with expected text,
 * including the error messages the RTL interpreter prints when a program fails.
 */
package interpreter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import rtl.Console;

public class InterpretersTest {
	// The example's run(int size) hides the field size, and its insertion sort relies on && not
	// reading data[(j - 1)] once j is 0.
	@Test
	public void runsMiniJavaProgram() throws Exception {
		String printed = Console.run(Console.example("Search.java"), () -> MiniJavaInterpreter.main(new String[0]));
		// The array 50, 40, 30, 20, 10 sorts to 10..50, so run prints 10 and 50, then the index 2
		// of 30, and main prints run's result, find(35), which is -1.
		assertEquals("10\n50\n2\n-1\n", printed);
	}

	@Test
	public void runsRtlProgram() {
		String printed = Console.run("", () -> RtlInterpreter.main(new String[] { "examples/fact.rtl" }));
		assertEquals("120\n615\n", printed);
	}

	private static String runRtl(String text) throws Exception {
		// A fresh temporary file holds each RTL text so the interpreter can read it by path; it is
		// removed when the JVM exits.
		File file = File.createTempFile("test", ".rtl");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes());
		return Console.run("", () -> RtlInterpreter.main(new String[] { file.getPath() }));
	}

	@Test
	public void reportsRtlFailures() throws Exception {
		// The first Print runs before the failing one, so its output stays in the captured text
		// ahead of the error message.
		assertEquals("1\nInterpreter failed: undefined variable y\n",
				runRtl("function main() {\ns:\n Print(1)\n Print(y)\n return 0\n}"));
		assertEquals("Interpreter failed: nothing stored at address 8\n",
				runRtl("function main() {\ns:\n y = [8]\n return 0\n}"));
		assertEquals("Interpreter failed: function f takes 1 arguments, not 0\n",
				runRtl("function f(a) {\ns:\n return a\n}\nfunction main() {\ns:\n x = call f()\n return x\n}"));
		assertEquals("Interpreter failed: undefined label t in function main\n",
				runRtl("function main() {\ns:\n goto t\n}"));
	}
}
