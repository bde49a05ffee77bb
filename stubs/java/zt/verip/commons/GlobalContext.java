/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons;

import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.IUserSupport;

/**
 * System wide state: the user support in use (none until one is set) and the run level
 * (0 = normal, 1 = debug).
 */
public class GlobalContext {

	/** System property holding the run level: "debug" or "1" means debug, anything else normal. */
	public static final String LEVEL_PROPERTY = "system.platform.level";

	private static final GlobalContext instance = new GlobalContext();

	private volatile IUserSupport userSupport;

	private volatile int level = 0;

	private GlobalContext() {
	}

	public static GlobalContext getInstance() {
		return instance;
	}

	/** True once a user support has been set. */
	public boolean getIsUserSupport() {
		return userSupport != null;
	}

	/** The user support in use, or null when none is set. */
	public IUserSupport getUserSupport() {
		return userSupport;
	}

	public void setUserSupport(IUserSupport userSupport) {
		this.userSupport = userSupport;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public boolean isDebug() {
		return level >= 1;
	}

	/** Reads the run level again from the system property, after the properties were changed. */
	public void resetRunLevel() {
		String s = SystemConfig.getInstance().getPropertyValue(LEVEL_PROPERTY);
		if (s != null) {
			s = s.trim();
		}
		setLevel(("debug".equalsIgnoreCase(s) || "1".equals(s)) ? 1 : 0);
	}
}
