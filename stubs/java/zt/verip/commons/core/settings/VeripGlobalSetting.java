/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core.settings;

import zt.verip.commons.ZT;
import zt.verip.commons.core.PropertiesFileConfig;

/**
 * The business settings of the application (Sys.getSetting, config level 1), kept in
 * WEB-INF/verip/configs/global-settings.properties.
 */
public final class VeripGlobalSetting {

	static final String FILE = "WEB-INF/verip/configs/global-settings.properties";

	private static final PropertiesFileConfig store = new PropertiesFileConfig(FILE, null);

	private VeripGlobalSetting() {
	}

	/** The setting, or null. */
	public static String getConfig(String key) {
		return store.get(key);
	}

	/** Sets and saves the setting; null removes it. */
	public static void setConfig(String key, String value) {
		store.set(key, value);
	}

	public static int getInt(String key) {
		return getInt(key, 0);
	}

	public static int getInt(String key, int def) {
		return ZT.parseInt(getConfig(key), def);
	}

	public static long getLong(String key) {
		return getLong(key, 0L);
	}

	public static long getLong(String key, long def) {
		return ZT.parseLong(getConfig(key), def);
	}

	public static boolean getBool(String key) {
		return getBool(key, false);
	}

	/** "true" or "1" is true, "false" or "0" false, anything else def. */
	public static boolean getBool(String key, boolean def) {
		String v = getConfig(key);
		if (v == null) {
			return def;
		}
		v = v.trim();
		if ("true".equalsIgnoreCase(v) || "1".equals(v)) {
			return true;
		}
		if ("false".equalsIgnoreCase(v) || "0".equals(v)) {
			return false;
		}
		return def;
	}
}
