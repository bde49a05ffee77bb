// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.config;

import zt.verip.commons.core.DataList;
import zt.verip.sql.sql.DBObjectManagerFactory;
import zt.verip.sql.sql.config.Context;

/**
 * The database configuration shown on the SQL config page.
 */
public final class TripConfigFactory {

	private TripConfigFactory() {
	}

	/**
	 * The configured database contexts (name, url, user), in name order.
	 */
	public static DataList<DBObjectManagerFactory> getTripConfig() {
		return Context.getInstance().getFactorys();
	}
}
