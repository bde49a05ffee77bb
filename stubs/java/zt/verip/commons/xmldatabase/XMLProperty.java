// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.xmldatabase;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A key/value setting row: &lt;property key="site.name" name="Site name"&gt;value&lt;/property&gt;.
 */
public class XMLProperty implements XMLNodeEntity {
	private String key;
	private String name;
	private String value;

	public XMLProperty() {
	}

	public XMLProperty(Node n) {
		Element e = (Element) n;
		key = e.getAttribute("key");
		name = e.getAttribute("name");
		value = e.getTextContent();
	}

	public Object getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getXMLString() {
		return "<property key=\"" + esc(key) + "\" name=\"" + esc(name) + "\">" + esc(value) + "</property>\n";
	}

	public int compareTo(XMLNodeEntity o) {
		return String.valueOf(key).compareTo(String.valueOf(o.getKey()));
	}

	public String toString() {
		return value == null ? "" : value;
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
