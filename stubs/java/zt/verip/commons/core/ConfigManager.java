/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zt.verip.commons.annotation.Config;
import zt.verip.commons.annotation.Configs;
import zt.verip.commons.config.PropertiesNode;
import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.settings.VeripGlobalSetting;

/**
 * The config entries declared with @Configs (registered by ConfigsParser at the start scan) and
 * their values.
 * <p>
 * By the level of a @Config: 3 = user config, one value per user, kept in
 * WEB-INF/verip/userconfigs/&lt;uid&gt;.properties; any other level is a sys config entry. The
 * sys config (getSysconfig) keeps its values by level: 0 (and undeclared keys) in
 * WEB-INF/verip/configs/sys-configs.properties, 1 in the settings of VeripGlobalSetting, 2 in the
 * system properties of SystemConfig. A value that is not set reads as the declared default.
 */
public class ConfigManager {

	public static final int LEVEL_SYS = 0;

	public static final int LEVEL_SETTING = 1;

	public static final int LEVEL_SYSTEM = 2;

	public static final int LEVEL_USER = 3;

	static final String SYS_FILE = "WEB-INF/verip/configs/sys-configs.properties";

	static final String USER_DIR = "WEB-INF/verip/userconfigs/";

	private static final ConfigManager instance = new ConfigManager();

	private final Map<String, ConfigGroupNode> sysgroups = new LinkedHashMap<String, ConfigGroupNode>();

	private final Map<String, ConfigGroupNode> usergroups = new LinkedHashMap<String, ConfigGroupNode>();

	private final Map<String, ConfigNode> sysnodes = new ConcurrentHashMap<String, ConfigNode>();

	private final Map<String, ConfigNode> usernodes = new ConcurrentHashMap<String, ConfigNode>();

	private final PropertiesFileConfig sysstore = new PropertiesFileConfig(SYS_FILE, sysnodes);

	private final IUserConfig sysconfig = new SysConfig();

	private final Map<String, PropertiesFileConfig> users = new HashMap<String, PropertiesFileConfig>();

	private ConfigManager() {
	}

	public static ConfigManager getInstance() {
		return instance;
	}

	/** Registers the entries of a @Configs; a later entry with the same key replaces the earlier. */
	public synchronized void addConfigs(Configs cs) {
		if (cs == null) {
			return;
		}
		for (Config c : cs.configs()) {
			ConfigNode n = new ConfigNode(c);
			boolean user = n.level == LEVEL_USER;
			Map<String, ConfigGroupNode> groups = user ? usergroups : sysgroups;
			ConfigGroupNode g = groups.get(cs.name());
			if (g == null) {
				g = new ConfigGroupNode(cs.name());
				groups.put(cs.name(), g);
			}
			g.getNodes().add(n);
			(user ? usernodes : sysnodes).put(n.key, n);
		}
	}

	/** The declared sys config entry of the key, or null. */
	public ConfigNode findSys(String key) {
		return key == null ? null : sysnodes.get(key);
	}

	/** The declared user config entry of the key, or null. */
	public ConfigNode findUser(String key) {
		return key == null ? null : usernodes.get(key);
	}

	/** The sys config values. */
	public IUserConfig getSysconfig() {
		return sysconfig;
	}

	/** Sets a level 0 sys config value, whatever level the key is declared with. */
	public void saveSys(String key, String value) {
		sysstore.set(key, value);
	}

	/** The groups of sys config entries, each entry with its current value. */
	public Collection<ConfigGroupNode> getSysconfigs() {
		return copy(sysgroups, sysconfig);
	}

	/** The config of the user; for a null or empty uid an empty one that is not kept. */
	public IUserConfig getUserConfig(String uid) {
		if (uid == null || "".equals(uid.trim())) {
			return new PropertiesFileConfig(null, usernodes);
		}
		synchronized (users) {
			PropertiesFileConfig c = users.get(uid);
			if (c == null) {
				c = new PropertiesFileConfig(USER_DIR + URLEncoder.encode(uid, StandardCharsets.UTF_8) + ".properties", usernodes);
				users.put(uid, c);
			}
			return c;
		}
	}

	/** The groups of user config entries, each entry with the current value of the user. */
	public Collection<ConfigGroupNode> getUserRuntimeConfig(String uid) {
		return copy(usergroups, getUserConfig(uid));
	}

	private synchronized Collection<ConfigGroupNode> copy(Map<String, ConfigGroupNode> groups, IUserConfig values) {
		DataList<ConfigGroupNode> list = new DataList<ConfigGroupNode>();
		for (ConfigGroupNode g : groups.values()) {
			ConfigGroupNode cg = new ConfigGroupNode(g.getName());
			for (ConfigNode n : g.getNodes()) {
				cg.getNodes().add(n.withValue(values.get(n.key)));
			}
			list.add(cg);
		}
		return list;
	}

	/** The sys config: each value is read from and written to the store of its declared level. */
	private class SysConfig implements IUserConfig {

		@Override
		public String get(String key) {
			ConfigNode n = findSys(key);
			int level = n == null ? LEVEL_SYS : n.level;
			String v;
			if (level == LEVEL_SETTING) {
				v = VeripGlobalSetting.getConfig(key);
			} else if (level == LEVEL_SYSTEM) {
				v = SystemConfig.getInstance().getPropertyValue(key);
			} else {
				v = sysstore.getStored(key);
			}
			if (v == null && n != null) {
				v = n.defaultValue;
			}
			return v;
		}

		@Override
		public void set(String key, String value) {
			ConfigNode n = findSys(key);
			int level = n == null ? LEVEL_SYS : n.level;
			if (level == LEVEL_SETTING) {
				VeripGlobalSetting.setConfig(key, value);
			} else if (level == LEVEL_SYSTEM) {
				SystemConfig.getInstance().addOrUpdateProperty(new PropertiesNode(key, value));
			} else {
				sysstore.set(key, value);
			}
		}
	}
}
