/*
 * Holds one frame property a site owner may edit, read from an editable-property element whose
 * text is the value and whose attributes give the name, display text and an editable flag.
 * toXMLString writes it back as a single-line element.
 */
package zt.verip.web.core.plugin.site.external;

import org.w3c.dom.Node;

import zt.verip.commons.util.SimpleNode;

public class OMSSiteEditableProperty extends SimpleNode{
	private static final long serialVersionUID = 7944009915429908081L;
	private String name;
	private String content;
	private String display;
	private boolean editable;
	
	
	public OMSSiteEditableProperty(Node n){
		super(n);
		parse();
	}
	
	public OMSSiteEditableProperty(){
	}

	@Override
	protected void parse() {
		if(node==null)return;
		this.name=getAttribute("name");
		this.content=this.getValue();
		this.display=getAttribute("display");
		// Only the text "true" in any letter case sets the flag; a missing attribute or any other
		// text leaves it false.
		this.editable="true".equalsIgnoreCase(this.getAttribute("editable"));
	}
	
	public String toXMLString(String tab) {
		StringBuffer sb=new StringBuffer();
		sb.append(tab).append("<editable-property");
		prop("name",name,sb);
		prop("display",display,sb);
		prop("editable",editable,sb);
		sb.append(">");
		// The content is written as plain element text with no CDATA wrapper, and the closing tag
		// follows on the same line.
		sb.append(content==null?"":content);
		sb.append("</editable-property>\r\n");
		return sb.toString();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String value) {
		this.content = value;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

}
