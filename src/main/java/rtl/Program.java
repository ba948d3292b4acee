package rtl;

import java.util.ArrayList;
import java.util.List;

/** An RTL program: its functions, main among them. */
public class Program {
	public final List<Function> functions = new ArrayList<Function>();
}
