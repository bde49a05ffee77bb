/*
 * A named role in a tree linked by parent name; children and the parent node are looked up through
 * the current OmsContext, not stored here. Nodes write XML alone or together with all their
 * descendants, and sort by module then name.
 */
package zt.verip.web.core.config;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

import zt.verip.commons.util.XML;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.annotation.DefineRole;
import zt.verip.web.core.annotation.Role;

public final class RoleNode implements Serializable, Comparable<RoleNode> {
	private static final long serialVersionUID = -1675295946439282226L;

	private String name;

	private String display;

	private String description;

	private String parent;

	private String module;

	public RoleNode() {

	}

	/**
	 * A null or empty module is stored as core; parent is kept as given.
	 */
	public RoleNode(String name, String parent, String module, String display,
			String description) {
		this.name = name;
		this.display = display;
		this.description = description;
		this.parent = parent;
		this.module = module;
		if (module == null || "".equals(module)) {
			this.module = "core";
		}
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public Collection<RoleNode> getChilds() {
		return OmsContext.getContext().listRolesByParent(this.name);
	}

	/**
	 * No parent name means no parent node, and a parent name OmsContext cannot find falls back to
	 * the root role node instead of null.
	 */
	public RoleNode getParentNode() {
		if (parent == null || "".equals(parent)) {
			return null;
		}
		RoleNode rn = OmsContext.getContext().findRole(this.parent);
		if (rn == null) {
			return OmsContext.getContext().getRootRoleNode();
		} else {
			return rn;
		}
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

	int type = 0;

	/**
	 * The enclosing DefineRole supplies the module, which is not defaulted here; an empty parent
	 * becomes root and type is 0.
	 */
	public static RoleNode fromConfig(DefineRole dr, Role r) {
		RoleNode rn = new RoleNode();
		rn.description = r.description();
		rn.display = r.display();
		rn.module = dr.module();
		rn.name = r.name();
		rn.parent = r.parent();
		rn.type = 0;
		if (rn.parent == null || "".equals(rn.parent)) {
			rn.parent = "root";
		}
		return rn;
	}

	public String toXML() {
		String s = "<rolenode";
		s += XML.p("name", name);
		s += XML.p("display", display);
		s += XML.p("module", module);
		s += XML.p("parent", parent);
		s += XML.p("type", Integer.valueOf(type));
		s += "/>";
		return s;
	}

	/**
	 * Depth-first: each node opens its tag, records its name in added before visiting children,
	 * then closes. A name already in added yields an empty string, so a repeated or cyclic child
	 * is written once and recursion stops.
	 */
	public String toXMLTree(HashSet<String> added) {
		if (added.contains(this.name)) {
			return "";
		}
		String s = "<rolenode";
		s += XML.p("name", name);
		s += XML.p("display", display);
		s += XML.p("module", module);
		s += XML.p("parent", parent);
		s += XML.p("type", Integer.valueOf(type));
		s += ">";
		added.add(this.name);
		Collection<RoleNode> rn = this.getChilds();
		for (RoleNode r : rn) {
			s += r.toXMLTree(added);
		}
		s += "</rolenode>";
		return s;
	}

	public String toXMLTree() {
		return this.toXMLTree(new HashSet<String>());
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int compareTo(RoleNode o) {
		int m = this.module.compareTo(o.module);
		if (m != 0) {
			return m;
		}
		return this.name.compareTo(o.name);
	}

}
