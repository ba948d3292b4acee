/*
 * Parses the file named by the first argument into a Program and evaluates it; any failure,
 * including a missing argument, is caught and printed as one line.
 */
package interpreter;

import java.io.FileInputStream;

import rtl.Parser;
import rtl.Program;
import rtl.interpreter.Eval;
import rtl.visitor.DepthFirstVisitor;

public class RtlInterpreter extends DepthFirstVisitor {

  public static void main(String argv[]) {
    try {
      Program program = Parser.run(new FileInputStream(argv[0]));
      new Eval().run(program);
    }
    catch (Throwable e) {
      System.out.println("Interpreter failed: " + e.getMessage());
    }
  }

}
