/*
 * Holds a role from the core configuration (name, display, description, parent and module), which
 * OMSConfig reads from a role element and toXMLString writes back. toRoleNode turns it into the
 * runtime RoleNode that OMSConfig.checkInConfigs registers with the OmsContext.
 */
package zt.verip.web.core.config.xml;

import java.io.Serializable;

import org.w3c.dom.Node;

import zt.verip.web.core.config.RoleNode;

/**
 * oms核心配置中的角色:&lt;role name="" display="" description="" parent="" module=""/&gt;
 */
public class OMSXMLRole implements Serializable {

	private static final long serialVersionUID = 3968950170745622947L;

	private String name;

	private String display;

	private String description;

	private String parent;

	private String module;

	public OMSXMLRole() {
	}

	OMSXMLRole(Node n) {
		this.name = OMSConfig.attr(n, "name");
		this.display = OMSConfig.attr(n, "display");
		this.description = OMSConfig.attr(n, "description");
		this.parent = OMSConfig.attr(n, "parent");
		this.module = OMSConfig.attr(n, "module");
	}

	/**
	 * 转为运行时的角色;配置中的角色都可删除(type 1),没有上级的挂在root下
	 */
	public RoleNode toRoleNode() {
		// The substitution is local, so the stored parent stays null or empty and saving still
		// writes no parent attribute.
		String p = parent;
		if (p == null || "".equals(p)) {
			p = "root";
		}
		RoleNode rn = new RoleNode(name, p, module, display, description);
		rn.setType(1);
		return rn;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	/**
	 * Attributes are written in the fixed order name, display, description, parent, module. Those
	 * with a null value are omitted, so they read back as null.
	 */
	public String toXMLString(String tab) {
		return tab + "<role" + OMSConfig.p("name", name) + OMSConfig.p("display", display)
				+ OMSConfig.p("description", description) + OMSConfig.p("parent", parent)
				+ OMSConfig.p("module", module) + "/>\r\n";
	}
}
