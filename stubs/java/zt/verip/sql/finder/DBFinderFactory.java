// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.finder;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named finder SQL statements, loaded from the *.properties files (name=SQL, UTF-8) of a
 * directory (WEB-INF/findersqls).
 */
public class DBFinderFactory {

	private static final DBFinderFactory instance = new DBFinderFactory();

	private final Map<String, String> sqls = new ConcurrentHashMap<String, String>();

	public static DBFinderFactory getInstance() {
		return instance;
	}

	private DBFinderFactory() {
	}

	/**
	 * Loads every *.properties file of dir; a missing directory loads nothing.
	 */
	public void loadFromDir(File dir) throws Exception {
		File[] fs = dir.listFiles();
		if (fs == null) {
			return;
		}
		for (File f : fs) {
			if (!f.isFile() || !f.getName().endsWith(".properties")) {
				continue;
			}
			Properties p = new Properties();
			try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
				p.load(r);
			}
			for (String k : p.stringPropertyNames()) {
				sqls.put(k, p.getProperty(k).trim());
			}
		}
	}
}
