/*
 * Holds a plugin parameter's name, exposed through a read-only getter.
 */
package zt.verip.web.core.plugin;

/**
 * 插件参数
 */
public class PluginParam {
	private String name;

	public String getName() {
		return name;
	}
}
