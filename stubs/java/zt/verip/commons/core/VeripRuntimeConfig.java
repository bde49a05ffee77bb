/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The runtime values of the application (Sys.get). Values set with setValue come first: the
 * servlet sets "app.path" (the real path of the web application) and "app.config" (the path of
 * WEB-INF/classes/app-config.properties). Any other key is read from the properties file named
 * by "app.config", loaded when first needed after "app.config" is set.
 */
public class VeripRuntimeConfig {

	public static final String APP_PATH = "app.path";

	public static final String APP_CONFIG = "app.config";

	private static final VeripRuntimeConfig instance = new VeripRuntimeConfig();

	private final Map<String, String> values = new HashMap<String, String>();

	private Properties appConfig;

	private VeripRuntimeConfig() {
	}

	public static VeripRuntimeConfig getInstance() {
		return instance;
	}

	public synchronized String getValue(String key) {
		if (values.containsKey(key)) {
			return values.get(key);
		}
		Properties p = appConfig();
		return p == null ? null : p.getProperty(key);
	}

	public synchronized void setValue(String key, String value) {
		values.put(key, value);
		if (APP_CONFIG.equals(key)) {
			appConfig = null;
		}
	}

	/**
	 * The file at the path relative to the application root (app.path), or null while app.path is
	 * not known.
	 */
	public File getAppFile(String relative) {
		String root = getValue(APP_PATH);
		if (root == null || "".equals(root)) {
			return null;
		}
		return new File(root, relative);
	}

	private Properties appConfig() {
		if (appConfig != null) {
			return appConfig;
		}
		String path = values.get(APP_CONFIG);
		if (path == null || "".equals(path)) {
			return null;
		}
		Properties p = new Properties();
		File f = new File(path);
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			} catch (Exception ex) {
				System.out.println("[ERROR] Can not read " + path + ": " + ex);
			}
		}
		appConfig = p;
		return p;
	}
}
