// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql.config;

import org.w3c.dom.Element;

/**
 * One field of an entity UI definition: &lt;input field="id" name="No." clz="java.lang.Long"
 * pk="1" default="0"/&gt; inside a &lt;ui&gt; of WEB-INF/configs/jtrip-ui.xml.
 */
public class UIInputNode {
	public String field;
	String name;
	String clz;
	String def;
	boolean pk;

	public UIInputNode(String field) {
		this.field = field;
		this.name = field;
	}

	UIInputNode(Element e) {
		this.field = e.getAttribute("field").trim();
		this.name = e.hasAttribute("name") ? e.getAttribute("name") : field;
		this.clz = e.getAttribute("clz").trim();
		this.def = e.hasAttribute("default") ? e.getAttribute("default") : null;
		this.pk = "1".equals(e.getAttribute("pk").trim()) || "true".equalsIgnoreCase(e.getAttribute("pk").trim());
	}

	public String getName() {
		return name;
	}

	/**
	 * The declared Java type of the field; String when none or unknown.
	 */
	public Class<?> getFieldclz() {
		if (clz == null || "".equals(clz)) {
			return String.class;
		}
		try {
			return Class.forName(clz);
		} catch (ClassNotFoundException ex) {
			return String.class;
		}
	}

	/**
	 * Default value (text) given to the field by JTrip.setDefault when it is null; null if none.
	 */
	public String getDef() {
		return def;
	}
}
