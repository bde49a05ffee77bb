/*
 * Holds one name/value property of the core configuration. OMSConfig uses the package-private Node
 * constructor when loading, and toXMLString writes the same two attributes back as a self-closing
 * property element.
 */
package zt.verip.web.core.config.xml;

import java.io.Serializable;

import org.w3c.dom.Node;

/**
 * oms核心配置中的属性:&lt;property name="" value=""/&gt;
 */
public class OMSXMLProperty implements Serializable {

	private static final long serialVersionUID = -6618472870931126021L;

	private String name;

	private String value;

	public OMSXMLProperty() {
	}

	public OMSXMLProperty(String name, String value) {
		this.name = name;
		this.value = value;
	}

	OMSXMLProperty(Node n) {
		this.name = OMSConfig.attr(n, "name");
		this.value = OMSConfig.attr(n, "value");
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

	/**
	 * tab is the indentation prefix. A null name or value is omitted, so it reads back as null.
	 */
	public String toXMLString(String tab) {
		return tab + "<property" + OMSConfig.p("name", name) + OMSConfig.p("value", value) + "/>\r\n";
	}
}
