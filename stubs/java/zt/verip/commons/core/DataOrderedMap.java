/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * A map of named data that keeps the order in which the names were first added.
 */
public class DataOrderedMap extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	public DataOrderedMap() {
	}

	/** Same as put. */
	public void add(String key, Object value) {
		put(key, value);
	}

	/** The values in order; untyped, so that callers can take them as the type they stored. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public Collection values() {
		return super.values();
	}
}
