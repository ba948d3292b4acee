/*
 * Swaps System.out and System.in for an in-memory buffer and the given input around one run,
 * restoring both in finally even if main throws; only text printed through System.out is captured.
 */
package rtl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Runs a program's main on the given standard input and returns what it printed. */
public class Console {
	public static String run(String stdin, Runnable main) {
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setIn(new ByteArrayInputStream(stdin.getBytes()));
		try {
			main.run();
		} finally {
			System.setOut(out);
			System.setIn(in);
		}
		return printed.toString();
	}

	public static String example(String name) throws IOException {
		// The path is relative to the working directory, so tests must run where the examples
		// folder is.
		return new String(Files.readAllBytes(Paths.get("examples", name)));
	}
}
