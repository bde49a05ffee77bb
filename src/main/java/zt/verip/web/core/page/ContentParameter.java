/*
 * Models one name/value parameter with an integer type that defaults to 1. It is parsed from a
 * param node and written back as a self-closing param element.
 */
package zt.verip.web.core.page;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

public class ContentParameter
extends XMLNode {

	private static final long serialVersionUID = -2222966766564446109L;
	private String name;
	private String value;
	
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
	
	private int type = 1;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ContentParameter() {
		
	}

	public ContentParameter(Node node) {
		super(node);
		parse();
	}

	/**
	 * 解析XML节点数据到模型
	 */
	protected void parse() {
		if (node == null)
			return;

		name = getAttribute("name");

		value = getAttribute("value");
		
		String ty = getAttribute("type");
		
		// A missing or non-numeric type keeps the default, so type="x" stays 1.
		if(ty != null && !"".equals(ty))
			try{
				type = Integer.parseInt(ty);
			}catch(Exception e){}
	}

	public String getXMLString(String tab) {
		// The type is always written, because its string form is never empty.
		return tab + "<param"
						+ Pages.prop("name", name)
						+ Pages.prop("value", value)
						+ Pages.prop("type", type + "")+"/>\r\n";
	}

}
