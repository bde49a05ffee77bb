// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.cache;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import zt.verip.commons.core.DataList;
import zt.verip.sql.sql.config.Context;

/**
 * Keeps the query caches of the cached managers, one per key (the result class name, or
 * "context:&lt;name&gt;" for queries without a class), each tied to its database context. Size
 * and life time of the entries come from cache.maxsize (default 1000) and cache.expms (default
 * 300000) of jtrip-contexts.properties.
 */
public class CacheManager {

	private static final CacheManager instance = new CacheManager();

	private final Map<String, QueryCache> caches = new LinkedHashMap<String, QueryCache>();

	public static CacheManager getInstance() {
		return instance;
	}

	private CacheManager() {
	}

	/**
	 * The cache of that key, or null.
	 */
	public synchronized ICache getCache(String key) {
		return caches.get(key);
	}

	public synchronized DataList<ICache> getCacheList() {
		DataList<ICache> l = new DataList<ICache>();
		l.addAll(caches.values());
		return l;
	}

	/**
	 * The cache of that key, made on first use.
	 */
	public synchronized QueryCache cacheFor(String key, String context) {
		QueryCache c = caches.get(key);
		if (c == null) {
			int max = 1000;
			long expms = 300000L;
			try {
				max = Integer.parseInt(Context.getInstance().getProperty("cache.maxsize", "1000").trim());
				expms = Long.parseLong(Context.getInstance().getProperty("cache.expms", "300000").trim());
			} catch (RuntimeException ex) {
			}
			c = new QueryCache(key, context, max, expms);
			caches.put(key, c);
		}
		return c;
	}

	/**
	 * Clears every cache of a database context (after a write through it).
	 */
	public void clearContext(String context) {
		for (QueryCache c : snapshot()) {
			if (c.context.equals(context)) {
				c.clear();
			}
		}
	}

	private synchronized ArrayList<QueryCache> snapshot() {
		return new ArrayList<QueryCache>(caches.values());
	}

	/**
	 * An LRU cache of query results with a fixed life time per entry.
	 */
	public static class QueryCache implements ICache {
		private final String key;
		private final String context;
		private final int max;
		private final long expms;
		private final LinkedHashMap<String, Entry> objects = new LinkedHashMap<String, Entry>(16, 0.75f, true);

		QueryCache(String key, String context, int max, long expms) {
			this.key = key;
			this.context = context;
			this.max = max;
			this.expms = expms;
		}

		public String getKey() {
			return key;
		}

		public int getCacheMaxSize() {
			return max;
		}

		public synchronized int getCacheSize() {
			return objects.size();
		}

		public int getFreeSize() {
			return Math.max(0, max - getCacheSize());
		}

		public synchronized DataList<ICacheObject> getCachedObjects() {
			DataList<ICacheObject> l = new DataList<ICacheObject>();
			l.addAll(objects.values());
			return l;
		}

		public synchronized void deleteObject(String k) {
			objects.remove(k);
		}

		public synchronized void clear() {
			objects.clear();
		}

		/**
		 * The live value of key k, or null (expired entries are dropped).
		 */
		public synchronized Object get(String k) {
			Entry e = objects.get(k);
			if (e == null) {
				return null;
			}
			long now = System.currentTimeMillis();
			if (now > e.begin + e.expms) {
				objects.remove(k);
				return null;
			}
			e.hit++;
			e.last = now;
			return e.value;
		}

		public synchronized void put(String k, Object v) {
			if (max <= 0) {
				return;
			}
			objects.put(k, new Entry(k, v, expms));
			Iterator<String> it = objects.keySet().iterator();
			while (objects.size() > max && it.hasNext()) {
				it.next();
				it.remove();
			}
		}
	}

	static class Entry implements ICacheObject<Object> {
		final String key;
		final Object value;
		final long begin = System.currentTimeMillis();
		final long expms;
		long last = begin;
		long hit;

		Entry(String key, Object value, long expms) {
			this.key = key;
			this.value = value;
			this.expms = expms;
		}

		public String getKey() {
			return key;
		}

		public long getHit() {
			return hit;
		}

		public double getFrequency() {
			double minutes = (System.currentTimeMillis() - begin) / 60000.0;
			return hit / Math.max(minutes, 1.0 / 60);
		}

		public Date getBeginDate() {
			return new Date(begin);
		}

		public long getExpms() {
			return expms;
		}

		public Date getExpDate() {
			return new Date(begin + expms);
		}

		public Date getLastVisit() {
			return new Date(last);
		}
	}
}
