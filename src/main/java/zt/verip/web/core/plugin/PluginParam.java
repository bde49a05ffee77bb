package zt.verip.web.core.plugin;

/**
 * 插件参数
 */
public class PluginParam {
	private String name;
	private String display;
	private String value;

	public PluginParam() {
	}

	public PluginParam(String name, String display, String value) {
		this.name = name;
		this.display = display;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
