/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

import zt.verip.commons.ZT;

/**
 * A map of named data with typed getters.
 */
public class DataMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public DataMap() {
	}

	/**
	 * Reads a UTF-8 file of "name=value" lines (split at the first '='; blank lines and lines
	 * starting with '#' are skipped; names are trimmed, values kept as they are); a missing file
	 * gives an empty map.
	 */
	public static DataMap fromFile(File f) throws IOException {
		DataMap m = new DataMap();
		if (!f.isFile()) {
			return m;
		}
		for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.trim().startsWith("#")) {
				continue;
			}
			int pos = line.indexOf('=');
			if (pos < 0) {
				continue;
			}
			m.put(line.substring(0, pos).trim(), line.substring(pos + 1));
		}
		return m;
	}

	public Object getData(String key) {
		return get(key);
	}

	/** The value as text, or null. */
	public String getString(String key) {
		Object o = get(key);
		return o == null ? null : o.toString();
	}

	/** The value as int, or def when it is missing or no number. */
	public int getInt(String key, int def) {
		Object o = get(key);
		if (o instanceof Number) {
			return ((Number) o).intValue();
		}
		return o == null ? def : ZT.parseInt(o.toString(), def);
	}
}
