/*
 * Holds one config entry read from a DOM element and writes it back as config element text. The
 * Node constructor copies the id, name and type attributes, parses width and height as integers
 * and takes the element's whole text as data. getXMLStr builds the element string from the same
 * fields, and setters allow edits in between.
 */
package zt.verip.web.core;

import java.io.Serializable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import zt.verip.commons.util.XML;

/**
 * 应用配置中的一项,对应config元素:
 * &lt;config id="" name="" type="" width="" height=""&gt;数据&lt;/config&gt;
 */
public class VeripAppConfigProperty implements Serializable {

	private static final long serialVersionUID = 8021379457342612806L;

	private String id;

	private String name;

	private String type;

	private int width;

	private int height;

	private String data;

	public VeripAppConfigProperty() {
	}

	/**
	 * The node must be an Element, or the cast throws ClassCastException. A missing string
	 * attribute stays null, which keeps it distinct from an attribute that is present but empty.
	 */
	public VeripAppConfigProperty(Node n) {
		Element e = (Element) n;
		this.id = attr(e, "id");
		this.name = attr(e, "name");
		this.type = attr(e, "type");
		this.width = intAttr(e, "width");
		this.height = intAttr(e, "height");
		this.data = e.getTextContent();
	}

	private static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/**
	 * DOM getAttribute returns an empty string for a missing attribute. Missing, empty or
	 * non-numeric values such as "12px" therefore fail to parse and give 0, while " 300 " is
	 * trimmed to 300.
	 */
	private static int intAttr(Element e, String name) {
		try {
			return Integer.parseInt(e.getAttribute(name).trim());
		} catch (Exception ex) {
			return 0;
		}
	}

	public String getXMLStr() {
		StringBuffer sb = new StringBuffer();
		sb.append("\t<config");
		sb.append(XML.p("id", id));
		sb.append(XML.p("name", name));
		sb.append(XML.p("type", type));
		sb.append(XML.p("width", width));
		sb.append(XML.p("height", height));
		sb.append(">");
		// Null data is written as an empty body, so an entry without data still produces a closed
		// element.
		sb.append(XML.es(data == null ? "" : data));
		sb.append("</config>\r\n");
		return sb.toString();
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
