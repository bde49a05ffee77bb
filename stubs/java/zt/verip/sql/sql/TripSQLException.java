// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql;

/**
 * Unchecked error of the SQL layer: bad configuration, failed JDBC calls, failed row mapping.
 */
public class TripSQLException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public TripSQLException(String message) {
		super(message);
	}

	public TripSQLException(String message, Throwable cause) {
		super(message, cause);
	}
}
