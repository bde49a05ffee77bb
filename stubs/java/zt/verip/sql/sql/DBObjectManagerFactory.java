// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * One named database context: a JDBC URL with its user and password, and an optional schema
 * file run once, at the first connection, before anything else uses the context.
 */
public class DBObjectManagerFactory {

	private final String name;
	private final String url;
	private final String user;
	private final String password;
	private final File schema;
	private volatile boolean schemaDone;

	public DBObjectManagerFactory(String name, String url, String user, String password, File schema) {
		this.name = name;
		this.url = url;
		this.user = user;
		this.password = password;
		this.schema = schema;
		this.schemaDone = schema == null;
	}

	/**
	 * A manager whose queries always go to the database.
	 */
	public DBObjectManager createManager() {
		return new DBObjectManager(this, false);
	}

	/**
	 * A manager whose select results are kept in the caches of CacheManager (one cache per
	 * result class); any update through this context clears them.
	 */
	public DBObjectManager createCachedManager() {
		return new DBObjectManager(this, true);
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	Connection openConnection() throws SQLException {
		if (url == null || "".equals(url)) {
			throw new TripSQLException("No JDBC url for context: " + name);
		}
		if (url.startsWith("jdbc:h2:")) {
			try {
				Class.forName("org.h2.Driver");
			} catch (ClassNotFoundException ex) {
				throw new TripSQLException("H2 driver not found", ex);
			}
		}
		Connection con = DriverManager.getConnection(url, user, password);
		if (!schemaDone) {
			runSchema(con);
		}
		return con;
	}

	/**
	 * Runs the statements of the schema file, separated by ';' at a line end; lines starting
	 * with "--" are comments.
	 */
	private synchronized void runSchema(Connection con) throws SQLException {
		if (schemaDone) {
			return;
		}
		String text;
		try {
			text = new String(Files.readAllBytes(schema.toPath()), StandardCharsets.UTF_8);
		} catch (Exception ex) {
			throw new TripSQLException("Can not read schema file " + schema + " of context " + name, ex);
		}
		StringBuilder sb = new StringBuilder();
		try (Statement st = con.createStatement()) {
			for (String line : text.split("\r?\n")) {
				String t = line.trim();
				if (t.startsWith("--")) {
					continue;
				}
				sb.append(line).append('\n');
				if (t.endsWith(";")) {
					String sql = sb.toString().trim();
					sql = sql.substring(0, sql.length() - 1);
					if (!"".equals(sql.trim())) {
						st.execute(sql);
					}
					sb.setLength(0);
				}
			}
			if (!"".equals(sb.toString().trim())) {
				st.execute(sb.toString());
			}
		}
		schemaDone = true;
	}
}
