/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;


/**
 * Config values kept in a UTF-8 properties file under the application root, written again on
 * every change. The file is read the first time it is needed once app.path is known; with a null
 * path the values live in memory only. A value that is not set falls back to the default of the
 * config node declared for the key, if one is given.
 */
public class PropertiesFileConfig implements IUserConfig {

	private final String path;

	private final Map<String, ConfigNode> declared;

	private final Properties props = new Properties();

	private boolean loaded = false;

	/**
	 * @param path file relative to app.path, or null for memory only
	 * @param declared the declared config nodes by key for the defaults, or null
	 */
	public PropertiesFileConfig(String path, Map<String, ConfigNode> declared) {
		this.path = path;
		this.declared = declared;
	}

	private File file() {
		return path == null ? null : VeripRuntimeConfig.getInstance().getAppFile(path);
	}

	private void load() {
		if (loaded) {
			return;
		}
		File f = file();
		if (f == null) {
			return;
		}
		loaded = true;
		if (!f.isFile()) {
			return;
		}
		Properties p = new Properties();
		try (Reader r = new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)) {
			p.load(r);
		} catch (Exception ex) {
			System.out.println("[ERROR] Can not read " + f + ": " + ex);
		}
		props.putAll(p);
	}

	private void save() {
		File f = file();
		if (f == null) {
			return;
		}
		f.getParentFile().mkdirs();
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8)) {
			props.store(w, null);
		} catch (Exception ex) {
			System.out.println("[ERROR] Can not write " + f + ": " + ex);
		}
	}

	/** The value set for the key, without the declared default. */
	public synchronized String getStored(String key) {
		if (key == null) {
			return null;
		}
		load();
		return props.getProperty(key);
	}

	@Override
	public String get(String key) {
		String v = getStored(key);
		if (v == null && declared != null && key != null) {
			ConfigNode n = declared.get(key);
			if (n != null) {
				v = n.defaultValue;
			}
		}
		return v;
	}

	/** Sets the value and saves the file; a null value removes it. */
	@Override
	public synchronized void set(String key, String value) {
		if (key == null) {
			return;
		}
		load();
		if (value == null) {
			props.remove(key);
		} else {
			props.setProperty(key, value);
		}
		save();
	}
}
