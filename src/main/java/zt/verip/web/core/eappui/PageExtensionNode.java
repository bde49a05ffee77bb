/*
 * Copies the eight values of a @PageExtension annotation into read-only fields at construction:
 * id, name, icon, url, type, position, and the allows and forbids strings. Callers then read plain
 * getters instead of the annotation.
 */
package zt.verip.web.core.eappui;

import zt.verip.web.core.annotation.PageExtension;

/**
 * 页面扩展节点，由@PageExtension注解构成
 */
public class PageExtensionNode {
	private String id;
	private String name;
	private String icon;
	private String url;
	private String type;
	private int pos;
	private String allows;
	private String forbids;

	public PageExtensionNode(PageExtension n) {
		this.id = n.id();
		this.name = n.name();
		this.icon = n.icon();
		this.url = n.url();
		this.type = n.type();
		this.pos = n.pos();
		this.allows = n.allows();
		this.forbids = n.forbids();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getIcon() {
		return icon;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public int getPos() {
		return pos;
	}

	public String getAllows() {
		return allows;
	}

	public String getForbids() {
		return forbids;
	}
}
