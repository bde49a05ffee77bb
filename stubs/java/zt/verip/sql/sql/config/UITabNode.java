// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql.config;

import org.w3c.dom.Element;

/**
 * A child tab of an entity UI: &lt;tab name="Items" clz="com.x.Item" rfields="id.orderid"/&gt;.
 * rfields lists, comma separated, "parentField.childField" (or one name used on both sides)
 * linking the child rows to the parent object.
 */
public class UITabNode {
	String name;
	String clz;
	String rfields;

	UITabNode(Element e) {
		this.name = e.getAttribute("name");
		this.clz = e.getAttribute("clz").trim();
		this.rfields = e.getAttribute("rfields").trim();
	}

	public String getName() {
		return name;
	}

	public String getClz() {
		return clz;
	}

	public String getRfields() {
		return rfields;
	}
}
