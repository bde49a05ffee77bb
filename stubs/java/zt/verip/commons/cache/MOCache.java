/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named cache of objects loaded by an MOCacheReader. Objects stay until deleted or cleared;
 * with LRC set only the MAX_LRC most recently used ones are kept.
 */
public class MOCache {

	/** How many objects an LRC cache keeps. */
	public static final int MAX_LRC = 1000;

	private final MOCacheReader reader;

	private final Map<String, Object> objects;

	public MOCache(MOCacheReader reader, boolean lrc) {
		this.reader = reader;
		if (lrc) {
			objects = new LinkedHashMap<String, Object>(16, 0.75f, true) {
				private static final long serialVersionUID = 1L;

				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Object> eldest) {
					return size() > MAX_LRC;
				}
			};
		} else {
			objects = new LinkedHashMap<String, Object>();
		}
	}

	/** The cached object of the key, without reading it; null when not cached. */
	public synchronized Object findObject(String key) {
		return objects.get(key);
	}

	/** The cached object of the key, read and cached first when not there; null if none. */
	public Object getObject(String key) {
		Object o = findObject(key);
		if (o != null) {
			return o;
		}
		o = reader.read(key);
		if (o != null) {
			synchronized (this) {
				objects.put(key, o);
			}
		}
		return o;
	}

	public synchronized void deleteObject(String key) {
		objects.remove(key);
	}

	public synchronized void clear() {
		objects.clear();
	}
}
