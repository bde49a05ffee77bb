// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Library-wide settings by key ("default.language", "default.charset", "pages.default.pager"):
 * read from the class-path resource verip-strings.properties (utf-8) when present, else from the
 * system properties. A key set nowhere gives null.
 */
public class StringManager {

	private static final StringManager instance = new StringManager();

	private final Properties props = new Properties();

	private StringManager() {
		try (InputStream in = StringManager.class.getResourceAsStream("/verip-strings.properties")) {
			if (in != null)
				props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (Exception ex) {
		}
	}

	public static StringManager getInstance() {
		return instance;
	}

	public String getValue(String key) {
		if (key == null)
			return null;
		String v = props.getProperty(key);
		return v != null ? v : System.getProperty(key);
	}
}
