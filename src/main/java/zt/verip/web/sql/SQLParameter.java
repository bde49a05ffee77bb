/*
 * Holds one SQL placeholder definition read from a param XML element. The Node constructor parses
 * the name, def, display and type attributes, with type defaulting to 0, and getXMLTextString
 * writes those four attributes back as a self-closing param element.
 */
package zt.verip.web.sql;

import org.w3c.dom.Node;

import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;

public class SQLParameter extends XMLNode {
	private static final long serialVersionUID = 8370863233941111928L;
	private String name;
	private String display;
	private String def;
	private int type;
	public SQLParameter() {

	}

	public SQLParameter(Node n) {
		super(n);
		parse();
	}

	protected void parse() {
		// A null node leaves every field null and type at 0.
		if (node == null)
			return;
		name = getAttribute("name");
		def = getAttribute("def");
		display = getAttribute("display");
		type = getIntAttr("type",  0);

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDef() {
		return def;
	}

	public void setDef(String def) {
		this.def = def;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getXMLTextString() {
		StringBuffer sb=new StringBuffer();
		sb.append("<param");
		XML.p(sb, "name", this.name);
		XML.p(sb, "display", this.display);
		XML.p(sb, "def", this.def);
		XML.p(sb, "type", this.type);
		sb.append("/>\r\n");
		return sb.toString();
	}
}
