/*
 * Describes a site frame read from a frame XML element: parse collects its attributes,
 * description, blocks, styles and editable properties, and toXMLString writes them back in that
 * order. Each block element becomes the root of its own OMSSiteBlock tree, styles stay in document
 * order for lookup by name, and editable properties are kept in a map keyed by their name.
 */
package zt.verip.web.core.plugin.site.external;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

import zt.verip.commons.util.SimpleNode;

public class OMSSiteFrame extends SimpleNode{
	private static final long serialVersionUID = -4661426380570314479L;
	private String name;
	private String display;
	private String description;
	private String mainjsp;
	private String listjsp;
	private String contentjsp;
	private String framedisplay;
	private String logo;
	private String logolist;
	private String logocontent;
	private String defaultStyle;
	private List<OMSSiteBlock> blocks=new ArrayList<OMSSiteBlock>();
	private List<OMSSiteStyle> styles=new ArrayList<OMSSiteStyle>();
	
	public OMSSiteFrame(){
	}
			
	public OMSSiteFrame(Node n){
		super(n);
		parse();
	}
	
	/**
	 * Keyed by property name; on duplicate names the later element replaces the earlier one, and a
	 * property with no name is stored under the null key.
	 */
	private HashMap<String,OMSSiteEditableProperty> editables=new HashMap<String,OMSSiteEditableProperty>();
	
	protected void parse(){
		if(node==null)return;
		this.name=getAttribute("name");
		this.logo=getAttribute("logo");
		this.logolist=getAttribute("logolist");
		this.logocontent=getAttribute("logocontent");
		this.defaultStyle=getAttribute("default-style");
		this.display=getAttribute("display");
		// Description is the text of the description child, which toXMLString writes back inside
		// CDATA.
		this.description=getValue(selectSingleNode("description"));
		this.mainjsp=getAttribute("mainjsp");
		this.listjsp=getAttribute("listjsp");
		this.contentjsp=getAttribute("contentjsp");
		this.framedisplay=getAttribute("framedisplay");
		// Each block element starts a separate tree; the blocks and styles lists keep document
		// order.
		Node[] nodes=selectNodes("block");
		if(nodes!=null){
			for(Node n:nodes){
				this.blocks.add(new OMSSiteBlock(n));
			}
		}
		nodes=selectNodes("style");
		if(nodes!=null){
			for(Node n:nodes){
				this.styles.add(new OMSSiteStyle(n));
			}
		}
		nodes=selectNodes("editable-property");
		if(nodes!=null){
			for(Node n:nodes){
				OMSSiteEditableProperty p=new OMSSiteEditableProperty(n);
				this.editables.put(p.getName(), p);
			}
		}
	}
	
	public String toXMLString(String tab){
		StringBuffer sb=new StringBuffer();
		sb.append(tab).append("<frame");
		prop("name",name,sb);
		prop("display",display,sb);
		prop("logo",logo,sb);
		prop("logolist",logolist,sb);
		prop("logocontent",logocontent,sb);
		prop("mainjsp",mainjsp,sb);
		prop("listjsp",listjsp,sb);
		prop("contentjsp",contentjsp,sb);
		prop("default-style",defaultStyle,sb);
		prop("framedisplay",framedisplay,sb);
		sb.append(">\r\n");
		sb.append(tab).append("\t").append("<description><![CDATA[").append(description!=null?description:"").append("]]></description>\r\n");
		for(OMSSiteBlock b:blocks)
			sb.append(b.toXMLString(tab+"\t"));
		for(OMSSiteStyle b:styles)
			sb.append(b.toXMLString(tab+"\t"));
		// Editable properties are written in HashMap iteration order, not their original order.
		for(OMSSiteEditableProperty b:editables.values())
			sb.append(b.toXMLString(tab+"\t"));
		sb.append(tab).append("</frame>\r\n");
		return sb.toString();
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getMainjsp() {
		return mainjsp;
	}
	public void setMainjsp(String mainjsp) {
		this.mainjsp = mainjsp;
	}
	public String getListjsp() {
		return listjsp;
	}
	public void setListjsp(String listjsp) {
		this.listjsp = listjsp;
	}
	public String getContentjsp() {
		return contentjsp;
	}
	public void setContentjsp(String contentjsp) {
		this.contentjsp = contentjsp;
	}
	/**
	 * Returns the live list, so changes by the caller show up in the next toXMLString.
	 */
	public Collection<OMSSiteBlock> getBlocks() {
		return blocks;
	}
	
	public Collection<OMSSiteStyle> getStyles() {
		return styles;
	}

	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLogolist() {
		return logolist;
	}
	public void setLogolist(String logolist) {
		this.logolist = logolist;
	}
	public String getLogocontent() {
		return logocontent;
	}
	public void setLogocontent(String logocontent) {
		this.logocontent = logocontent;
	}

	/**
	 * Returns the live map, so entries added or removed by the caller show up in the next
	 * toXMLString.
	 */
	public Map<String, OMSSiteEditableProperty> getEditables() {
		return editables;
	}
	
	/**
	 * Linear search that returns the first style whose name equals the argument, or null when none
	 * matches or the list is empty.
	 */
	public OMSSiteStyle getStyleByName(String style){
		for(OMSSiteStyle s:styles){
			if(s.getName().equals(style))
				return s;
		}
		return null;
	}

	public String getDefaultStyle() {
		return defaultStyle;
	}

	public void setDefaultStyle(String defaultStyle) {
		this.defaultStyle = defaultStyle;
	}

	public String getFramedisplay() {
		return framedisplay;
	}

	public void setFramedisplay(String framedisplay) {
		this.framedisplay = framedisplay;
	}
}
