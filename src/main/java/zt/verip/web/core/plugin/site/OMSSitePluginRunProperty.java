/*
 * Holds one named run-time setting of a plugin as read from a run-property XML element: parse
 * fills the fields and option list from the node, the setters change them, and toXMLString writes
 * them back as a run-property element. The content may come from a value attribute or a value
 * child element. Output always uses the child element wrapped in CDATA.
 */
package zt.verip.web.core.plugin.site;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

public class OMSSitePluginRunProperty extends XMLNode {
	private static final long serialVersionUID = 5266686457603164774L;
	private String name;
	private String content;
	private String display;
	/**
	 * Stays 0 when the type attribute is missing or blank.
	 */
	private int type=0;
	private String unit;
	private String editable;
	private List<PairOption> options=new ArrayList<PairOption>();
	
	public OMSSitePluginRunProperty(){}
	public OMSSitePluginRunProperty(Node n){
		super(n);
		parse();
	}
	protected void parse(){
		if(node==null)return;
		this.name=getAttribute("name");
		this.display=getAttribute("display");
		String t=getAttribute("type");
		// Trims before parsing, so " 3 " gives 3; non-numeric text makes Integer.parseInt throw
		// NumberFormatException out of the constructor.
		if(t!=null&&t.trim().length()>0)this.type=Integer.parseInt(t.trim());
		this.content=getAttribute("value");
		this.unit=getAttribute("unit");
		this.editable=getAttribute("editable");
		// The value attribute wins; only when it yields null is the text of the value child
		// element used, which is the form toXMLString writes.
		if(this.content==null)
			this.content=this.getValue(selectSingleNode("value"));
		// Each option child becomes a PairOption, kept in document order and appended to what the
		// list already holds.
		Node[] nodes=selectNodes("option");
		if(nodes!=null) {
			for(Node n:nodes) {
				options.add(new PairOption(n));
			}		
		}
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
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public List<PairOption> getOptions() {
		return options;
	}
	public void setOptions(List<PairOption> options) {
		this.options = options;
	}
	
	/**
	 * The display and type fields are written here and read back by parse, so they survive a
	 * round trip.
	 */
	public String toXMLString(String tab) {
		StringBuffer sb=new StringBuffer();
		sb.append(tab).append("<run-property");
		prop("name",name,sb);
		prop("display",display,sb);
		prop("type",type,sb);
		prop("unit",unit,sb);
		prop("editable",editable,sb);
		sb.append(">\r\n");
		sb.append(tab+"\t<value><![CDATA["+(content==null?"":content)+"]]></value>\r\n");
		for(PairOption p:options)
			sb.append(p.toXMLString(tab+"\t"));
		sb.append(tab).append("</run-property>\r\n");
		return sb.toString();
	}
	public String getEditable() {
		return editable;
	}
	public void setEditable(String editable) {
		this.editable = editable;
	}	
}
