// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql;

import java.sql.ResultSet;

/**
 * Turns the current row of a result set into one object. Callers subclass it and override
 * mapping; set on a DBQuery it replaces the query's own column-to-bean mapping.
 */
public class RowMapping {

	public RowMapping() {
	}

	/**
	 * Default: the value of the first column.
	 */
	public Object mapping(ResultSet rs) throws Exception {
		return rs.getObject(1);
	}
}
