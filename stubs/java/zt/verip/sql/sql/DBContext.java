// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql;

import zt.verip.sql.sql.config.Context;

/**
 * Entry point to the named database contexts of WEB-INF/configs/jtrip-contexts.properties.
 */
public final class DBContext {

	private DBContext() {
	}

	/**
	 * The factory of the named context; a null or empty name means "default".
	 * 
	 * @throws TripSQLException
	 *             if the context is not configured
	 */
	public static DBObjectManagerFactory createDBFactory(String name) {
		return Context.getInstance().getFactory(name);
	}
}
