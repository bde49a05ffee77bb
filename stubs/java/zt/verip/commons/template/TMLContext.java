// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.template;

import java.util.HashMap;
import java.util.Map;

/**
 * The named values a TMLTemplate is filled with.
 */
public class TMLContext {
	private final Map<String, Object> values = new HashMap<String, Object>();

	public TMLContext() {
	}

	public void add(String name, Object value) {
		values.put(name, value);
	}

	public Object get(String name) {
		return values.get(name);
	}
}
