/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import zt.verip.commons.annotation.Config;

/**
 * One declared config entry (from a @Config). In the lists of ConfigManager, value holds the
 * current value of the entry.
 */
public class ConfigNode {

	public String key;

	public String name;

	public String defaultValue;

	/** 0 = sys config, 1 = setting, 2 = system property, 3 = user config (see ConfigManager). */
	public int level;

	/** Kind of input: 0 = text, 4 = long text, 5 = choice among options, 7 = secret. */
	public int type;

	public String[] options;

	/** Message keys of the option labels. */
	public String[] texts;

	/** The current value, filled in the lists of ConfigManager. */
	public String value;

	/** Help text (message key) and help url; a @Config declares neither, so they stay empty. */
	private String helptext;

	private String helpurl;

	public ConfigNode(Config c) {
		this.key = c.key();
		this.name = c.name();
		this.defaultValue = c.value();
		this.level = c.level();
		this.type = c.type();
		this.options = c.options();
		this.texts = c.texts();
	}

	private ConfigNode(ConfigNode n, String value) {
		this.key = n.key;
		this.name = n.name;
		this.defaultValue = n.defaultValue;
		this.level = n.level;
		this.type = n.type;
		this.options = n.options;
		this.texts = n.texts;
		this.helptext = n.helptext;
		this.helpurl = n.helpurl;
		this.value = value;
	}

	/** A copy carrying the given current value. */
	ConfigNode withValue(String v) {
		return new ConfigNode(this, v);
	}

	public String getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	public int getLevel() {
		return level;
	}

	public int getType() {
		return type;
	}

	public String getValue() {
		return value;
	}

	public String getHelptext() {
		return helptext;
	}

	public String getHelpurl() {
		return helpurl;
	}
}
