/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import zt.verip.commons.ZT;

/**
 * A set of named config values (the sys config, or the config of one user).
 */
public interface IUserConfig {

	/** The value, or null when none is set and none is declared. */
	String get(String key);

	/** Sets and keeps the value. */
	void set(String key, String value);

	/** The value as an int, def when none is set or it is not a whole number. */
	default int getInt(String key, int def) {
		return ZT.parseInt(get(key), def);
	}

	/** The value as a long, def when none is set or it is not a whole number. */
	default long getLong(String key, long def) {
		return ZT.parseLong(get(key), def);
	}
}
