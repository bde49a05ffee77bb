/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons;

import zt.verip.commons.config.PropertiesNode;
import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.ConfigManager;
import zt.verip.commons.core.settings.VeripGlobalSetting;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.commons.thread.VeripBackedExecutor;

/**
 * System level entry points: start/stop events, the background executor and saving a config
 * value at one of the three levels.
 */
public final class Verip {

	/** Fired once the system has started. */
	public static final String EVENT_START = "verip_system_start";

	/** Fired when the system stops. */
	public static final String EVENT_STOP = "verip_system_stop";

	private static volatile VeripBackedExecutor executor;

	private Verip() {
	}

	public static void fireStart() {
		EventCenter.fire(new Event(EVENT_START));
	}

	public static void fireStop() {
		EventCenter.fire(new Event(EVENT_STOP));
	}

	/** The background executor of the system, or null when none was started. */
	public static VeripBackedExecutor getExecutor() {
		return executor;
	}

	public static void setExecutor(VeripBackedExecutor exe) {
		executor = exe;
	}

	/** Level 0: the sys config (Sys.getSys, ConfigManager sysconfig). */
	public static void saveSysConfig(String key, String value) {
		ConfigManager.getInstance().saveSys(key, value);
	}

	/** Level 1: the business setting (Sys.getSetting, VeripGlobalSetting). */
	public static void saveSettingConfig(String key, String value) {
		VeripGlobalSetting.setConfig(key, value);
	}

	/** Level 2: the system property (Sys.SC, SystemConfig). */
	public static void saveSystemConfig(String key, String value) {
		SystemConfig.getInstance().addOrUpdateProperty(new PropertiesNode(key, value));
	}
}
