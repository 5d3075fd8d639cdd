// Stand-in for Bukkit's MemorySection (stubs/): values and sections under dotted paths, keys in insertion order.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MemorySection {
	protected final Map<String, Object> map = new LinkedHashMap<String, Object>();

	/**
	 * No defaults are consulted, unlike Bukkit; a path through a value that is not a section gives
	 * null.
	 */
	public Object get(String path) {
		int dot = path.indexOf('.');
		if (dot < 0) return map.get(path);
		Object o = map.get(path.substring(0, dot));
		return o instanceof MemorySection ? ((MemorySection) o).get(path.substring(dot + 1)) : null;
	}

	/** A null value removes the key or the section. */
	public void set(String path, Object value) {
		int dot = path.indexOf('.');
		if (dot < 0) {
			if (value == null) map.remove(path);
			else map.put(path, value instanceof Map ? section((Map<?, ?>) value) : value);
			return;
		}
		Object o = map.get(path.substring(0, dot));
		if (!(o instanceof MemorySection)) {
			if (value == null) return;
			o = new MemorySection();
			map.put(path.substring(0, dot), o);
		}
		((MemorySection) o).set(path.substring(dot + 1), value);
	}

	public boolean contains(String path) {
		return get(path) != null;
	}

	/**
	 * The deep flag is ignored, so only this level's keys come back, whereas Bukkit with true also
	 * lists nested dotted paths.
	 */
	public Set<String> getKeys(boolean deep) {
		return new LinkedHashSet<String>(map.keySet());
	}

	public String getString(String path) {
		Object o = get(path);
		return o == null ? null : String.valueOf(o);
	}

	public int getInt(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	public double getDouble(String path) {
		Object o = get(path);
		return o instanceof Number ? ((Number) o).doubleValue() : 0;
	}

	public List<?> getList(String path) {
		Object o = get(path);
		return o instanceof List ? (List<?>) o : null;
	}

	private static MemorySection section(Map<?, ?> values) {
		MemorySection s = new MemorySection();
		for (Map.Entry<?, ?> e : values.entrySet()) s.map.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? section((Map<?, ?>) e.getValue()) : e.getValue());
		return s;
	}

	/** The plain maps and values of this section, for writing. */
	protected Map<String, Object> toMap() {
		Map<String, Object> out = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, Object> e : map.entrySet()) {
			out.put(e.getKey(), e.getValue() instanceof MemorySection ? ((MemorySection) e.getValue()).toMap() : e.getValue());
		}
		return out;
	}
}
