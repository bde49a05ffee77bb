/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The named MOCaches, created by the start scan from the @MOReader classes.
 */
public class MOCacheFactory {

	private static final MOCacheFactory instance = new MOCacheFactory();

	private final Map<String, MOCache> caches = new ConcurrentHashMap<String, MOCache>();

	public static MOCacheFactory getInstance() {
		return instance;
	}

	/** Creates the cache of the name reading through the reader; it replaces one of the same name. */
	public void addCache(String name, MOCacheReader reader, boolean lrc) {
		caches.put(name, new MOCache(reader, lrc));
	}

	/** The cache of the name, or null when no reader was registered for it. */
	public MOCache getCache(String name) {
		return name == null ? null : caches.get(name);
	}

	/** Empties the cache of the name, if there is one. */
	public static void clearCache(String name) {
		MOCache c = instance.getCache(name);
		if (c != null) {
			c.clear();
		}
	}
}
