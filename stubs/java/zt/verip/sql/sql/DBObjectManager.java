// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A unit of work on one database context: one JDBC connection, opened at the first query and
 * released by close().
 */
public class DBObjectManager {

	private final DBObjectManagerFactory factory;
	private final boolean cached;
	private Connection con;

	DBObjectManager(DBObjectManagerFactory factory, boolean cached) {
		this.factory = factory;
		this.cached = cached;
	}

	/**
	 * A query whose rows come back as maps of lower-case column label to value.
	 */
	public DBQuery createDBQuery(String sql) {
		return new DBQuery(this, sql, null);
	}

	/**
	 * A query whose rows are mapped onto clz: a bean filled by column name, or, for a simple
	 * type (String, number, date, boolean), the first column.
	 */
	public DBQuery createDBQuery(String sql, Class<?> clz) {
		return new DBQuery(this, sql, new Class<?>[] { clz });
	}

	/**
	 * A query whose rows are Object[], one object of each class, each filled from the whole
	 * row.
	 */
	public DBQuery createComplexDBQuery(String sql, Class<?>[] clzs) {
		return new DBQuery(this, sql, clzs);
	}

	public DBObjectManagerFactory getFactory() {
		return factory;
	}

	public boolean isCached() {
		return cached;
	}

	Connection getConnection() throws SQLException {
		if (con == null) {
			con = factory.openConnection();
		}
		return con;
	}

	public void close() {
		if (con != null) {
			try {
				con.close();
			} catch (SQLException ex) {
			}
			con = null;
		}
	}
}
