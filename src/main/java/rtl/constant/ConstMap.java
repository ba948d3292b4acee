package rtl.constant;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

import rtl.Ident;

/**
 * The constants known at a program point: a value or top for each variable, or bottom where no
 * path has arrived yet. Immutable: set and join return new maps.
 */
public class ConstMap {
	// By variable name, so that maps print sorted; null for bottom
	private final TreeMap<String, IntOrTop> map;

	private ConstMap(TreeMap<String, IntOrTop> map) {
		this.map = map;
	}

	public static ConstMap top(Set<Ident> vars) {
		TreeMap<String, IntOrTop> m = new TreeMap<String, IntOrTop>();
		for (Ident id : vars)
			m.put(id.name, IntOrTop.top());
		return new ConstMap(m);
	}

	public static ConstMap bottom() {
		return new ConstMap(null);
	}

	public boolean isBottom() {
		return map == null;
	}

	/** Bottom is the identity; otherwise each variable's values are joined. */
	public ConstMap join(ConstMap other) {
		if (isBottom())
			return other;
		if (other.isBottom())
			return this;
		TreeMap<String, IntOrTop> m = new TreeMap<String, IntOrTop>(map);
		for (Map.Entry<String, IntOrTop> e : other.map.entrySet())
			m.merge(e.getKey(), e.getValue(), IntOrTop::join);
		return new ConstMap(m);
	}

	public ConstMap set(Ident id, IntOrTop value) {
		TreeMap<String, IntOrTop> m = new TreeMap<String, IntOrTop>(map);
		m.put(id.name, value);
		return new ConstMap(m);
	}

	public IntOrTop get(Ident id) {
		return map.get(id.name);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ConstMap && Objects.equals(map, ((ConstMap) o).map);
	}

	@Override
	public int hashCode() {
		return isBottom() ? 0 : map.keySet().hashCode();
	}

	public String toString() {
		return isBottom() ? "bottom" : map.toString();
	}
}
