/*
 * Serializable description of a module template with an id, a name, two icons and a description.
 * It is filled either through the setters or by copying a @Template annotation in fromConfig.
 */
package zt.verip.web.core.config;

import java.io.Serializable;

import zt.verip.web.core.annotation.Template;

/**
 * 模块模板描述
 */
public class ModuleTemplate implements Serializable {

	private static final long serialVersionUID = -3043652471950245714L;

	private String id;

	private String name;

	private String icon;

	private String bigIcon;

	private String description;

	public ModuleTemplate() {
	}

	/**
	 * Copies the five annotation values once, with no checks or defaults. Later changes to the
	 * returned object stay in that object.
	 */
	public static ModuleTemplate fromConfig(Template t) {
		ModuleTemplate mt = new ModuleTemplate();
		mt.id = t.id();
		mt.name = t.name();
		mt.icon = t.icon();
		mt.bigIcon = t.bigIcon();
		mt.description = t.description();
		return mt;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
