package rtl.interpreter;

/** A fault of the RTL program being run or analysed. */
public class ErrorException extends RuntimeException {
	public ErrorException(String message) {
		super(message);
	}
}
