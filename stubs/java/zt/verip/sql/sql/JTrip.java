// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql;

import zt.verip.commons.core.DataList;
import zt.verip.sql.cache.CacheManager;
import zt.verip.sql.cache.ICache;
import zt.verip.sql.sql.config.Context;
import zt.verip.sql.sql.config.UIDefineNode;
import zt.verip.sql.sql.config.UIInputNode;

/**
 * Short forms of the common queries. An entity class is queried in its context (see
 * Context.getContextName); list queries go through the cache of the class, and any update
 * clears the caches of the context.
 */
public final class JTrip {

	private JTrip() {
	}

	/**
	 * All rows of sql, mapped onto c; args are the JDBC parameters.
	 */
	@SuppressWarnings("unchecked")
	public static <T> DataList<T> query(String sql, Class<T> c, Object... args) {
		DBObjectManager ma = factory(c).createCachedManager();
		try {
			DBQuery q = ma.createDBQuery(sql, c);
			params(q, args);
			return (DataList<T>) (DataList<?>) q.getList();
		} finally {
			ma.close();
		}
	}

	/**
	 * Page p (from 1) of ps rows of sql, mapped onto c, with the paging data set on the list.
	 */
	@SuppressWarnings("unchecked")
	public static <T> DataList<T> query_p(String sql, Class<T> c, int p, int ps, Object... args) {
		DBObjectManager ma = factory(c).createCachedManager();
		try {
			DBQuery q = ma.createDBQuery(sql, c);
			params(q, args);
			return (DataList<T>) (DataList<?>) q.getList(p, ps);
		} finally {
			ma.close();
		}
	}

	/**
	 * The first column of the first row as a long (0 when there is no row or it is null), in
	 * the context of class c.
	 */
	public static long qlong(String sql, Class<?> c, Object... args) {
		return qlong(factory(c), sql, args);
	}

	/**
	 * The same in a named context.
	 */
	public static long qlong(String sql, String context, Object... args) {
		return qlong(DBContext.createDBFactory(context), sql, args);
	}

	private static long qlong(DBObjectManagerFactory fac, String sql, Object... args) {
		DBObjectManager ma = fac.createManager();
		try {
			DBQuery q = ma.createDBQuery(sql, Long.class);
			params(q, args);
			Object v = q.getObject();
			return v == null ? 0L : ((Number) v).longValue();
		} finally {
			ma.close();
		}
	}

	/**
	 * Runs an update or DDL statement in the context of class c; returns the update count.
	 */
	public static int ddl(String sql, Class<?> c, Object... args) {
		DBObjectManager ma = factory(c).createManager();
		try {
			DBQuery q = ma.createDBQuery(sql);
			params(q, args);
			return q.executeForUpdate();
		} finally {
			ma.close();
		}
	}

	/**
	 * Clears the query caches of the classes.
	 */
	public static void clearCaches(Class<?>... cs) {
		if (cs == null) {
			return;
		}
		for (Class<?> c : cs) {
			clearLocalCaches(c);
		}
	}

	/**
	 * Clears the query cache of one class in this process.
	 */
	public static void clearLocalCaches(Class<?> c) {
		if (c == null) {
			return;
		}
		ICache ic = CacheManager.getInstance().getCache(c.getName());
		if (ic != null) {
			ic.clear();
		}
	}

	/**
	 * Gives the null properties of an entity the default values of its UI definition
	 * (&lt;input ... default="..."/&gt; in jtrip-ui.xml).
	 */
	public static void setDefault(Object o) {
		if (o == null) {
			return;
		}
		UIDefineNode ud = Context.getInstance().getUIDefined(o.getClass());
		if (ud == null) {
			return;
		}
		for (UIInputNode in : ud.getInputs()) {
			if (in.getDef() == null) {
				continue;
			}
			try {
				if (DBQuery.readProperty(o, in.field) == null) {
					DBQuery.writeProperty(o, in.field, in.getDef());
				}
			} catch (Exception ex) {
				throw new TripSQLException("Can not set default of " + in.field + " on " + o.getClass().getName(), ex);
			}
		}
	}

	private static DBObjectManagerFactory factory(Class<?> c) {
		return DBContext.createDBFactory(Context.getInstance().getContextName(c));
	}

	private static void params(DBQuery q, Object[] args) {
		if (args == null) {
			return;
		}
		for (int i = 0; i < args.length; i++) {
			q.setParam(i + 1, args[i]);
		}
	}
}
