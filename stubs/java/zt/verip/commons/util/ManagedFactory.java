// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One registry of named objects per class (site frames by name, for instance).
 */
public class ManagedFactory<T> {

	private static final Map<Class<?>, ManagedFactory<?>> factories = new ConcurrentHashMap<Class<?>, ManagedFactory<?>>();

	private final Map<String, T> objects = new HashMap<String, T>();

	private ManagedFactory() {
	}

	/** the registry of class c, made on first use */
	@SuppressWarnings("unchecked")
	public static <T> ManagedFactory<T> getFactory(Class<T> c) {
		return (ManagedFactory<T>) factories.computeIfAbsent(c, k -> new ManagedFactory<T>());
	}

	/** the object registered under name, or null */
	public synchronized T get(String name) {
		return objects.get(name);
	}
}
