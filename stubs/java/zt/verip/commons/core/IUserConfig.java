/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

/**
 * A set of named config values (the sys config, or the config of one user).
 */
public interface IUserConfig {

	/** The value, or null when none is set and none is declared. */
	String get(String key);

	/** Sets and keeps the value. */
	void set(String key, String value);

	int getInt(String key, int def);

	long getLong(String key, long def);
}
