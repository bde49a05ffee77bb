/*
 * Reads a style element of a site frame into name, display, css and logo, and writes it back as a
 * style element. The constructor passes the node to SimpleNode and then calls parse, which reads
 * the four attributes from the inherited node field.
 */
package zt.verip.web.core.plugin.site.external;

import org.w3c.dom.Node;

import zt.verip.commons.util.SimpleNode;

/**
 * A style element of a frame: a named css file the site can pick by name.
 */
public class OMSSiteStyle extends SimpleNode {
	private static final long serialVersionUID = 2807361470195331284L;
	private String name;
	private String display;
	private String css;
	private String logo;

	public OMSSiteStyle(Node n) {
		super(n);
		parse();
	}

	@Override
	protected void parse() {
		// With no node, all four fields stay null.
		if (node == null)
			return;
		this.name = getAttribute("name");
		this.display = getAttribute("display");
		this.css = getAttribute("css");
		this.logo = getAttribute("logo");
	}

	/**
	 * The four attributes are appended to sb in a fixed order by the inherited prop helper, inside
	 * a self-closing style element.
	 */
	public String toXMLString(String tab) {
		StringBuffer sb = new StringBuffer();
		sb.append(tab).append("<style");
		prop("name", name, sb);
		prop("display", display, sb);
		prop("css", css, sb);
		prop("logo", logo, sb);
		sb.append("/>\r\n");
		return sb.toString();
	}

	public String getName() {
		return name;
	}
}
