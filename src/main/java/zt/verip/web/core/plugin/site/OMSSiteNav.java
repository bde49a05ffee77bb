/*
 * Represents one node of a site's navigation tree, read from and written back to navnode XML
 * elements. Parsing reads the node's attributes, fills defaults, then builds child nodes from the
 * subnode element with a link back to this node and sorts them by showorder. The parent links let
 * getPath build a path from the root, while copy, copytome and toEditXML handle only a node's own
 * fields, not its children or parent.
 */
package zt.verip.web.core.plugin.site;

import java.util.Collections;

import org.w3c.dom.Node;

import zt.verip.commons.util.IElementCreator;
import zt.verip.commons.util.NodeCollection;
import zt.verip.commons.util.XMLNode;

public class OMSSiteNav extends XMLNode implements Comparable<OMSSiteNav>{
	public OMSSiteNav()
	{
		
	}
	public OMSSiteNav(Node n)
	{
		super(n);
		parse();
	}
	/**
	 * Used for child nodes so that parent is set before parse runs and before grandchildren are
	 * created.
	 */
	public OMSSiteNav(Node n,OMSSiteNav p)
	{
		super(n);
		parent = p;
		parse();
	}
	private static final long serialVersionUID = 8039307497564118441L;
	private String id;
	private String name;
	private String display;
	private String description;
	private String url;
	private String type;
	private String status;
	private OMSSiteNav parent = null;
	private String icon;
	private int showorder = 0;
	/**
	 * The guide default holds only for nodes built without XML; parse overwrites it with the
	 * nodetype attribute.
	 */
	private String nodetype = "guide";
	private String cssbean = null;
	private String plugintarget;
	private String secondplugintarget;
	private String thirdplugintarget;
	
	private NodeCollection<OMSSiteNav> subnodes = new NodeCollection<OMSSiteNav>(); 
	
	protected void parse() {
		if(node==null) return; 
		
		id = getAttribute("id");
		name = getAttribute("name");
		display = getAttribute("display");
		description = getValue(selectSingleNode("description"));
		url = getAttribute("url");
		type = getAttribute("type");		
		status = getAttribute("status");		
		icon = getAttribute("icon");		
		nodetype = getAttribute("nodetype");
		cssbean = getAttribute("cssbean");
		plugintarget = getAttribute("plugintarget");
		secondplugintarget = getAttribute("secondplugintarget");
		thirdplugintarget = getAttribute("thirdplugintarget");
		// A missing or non-numeric showorder becomes 0 instead of failing the parse.
		try
		{

			showorder = Integer.parseInt(getAttribute("showorder"));
		}
		catch(Exception e)
		{
			showorder = 0;
		}
		// An empty or missing type becomes link and an empty or missing status becomes 1.
		if(type==null || "".equals(type)) type = "link";
		if(status==null || "".equals(status)) status = "1";
		
		// The anonymous creator needs a final reference to this node to pass as each child's
		// parent.
		final OMSSiteNav nthis = this;
		Node ns = selectSingleNode("subnode");
		subnodes.parseFromNode(ns, new IElementCreator<OMSSiteNav>() {
				public OMSSiteNav create(Node n)
				{
					return new OMSSiteNav(n,nthis);
				};
			}, node.getNodeName());
		// Children are kept in ascending showorder, as defined by compareTo.
		Collections.sort(subnodes);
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
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Serialises this node and, recursively, all its children, each level one tab deeper; the
	 * description element appears only when it is non-null and passes through xmlFade and escape.
	 * Children are re-sorted first so showorder edits show in the output order, and the subnode
	 * element is written even when there are no children.
	 */
	public String getXMLString(String tab)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(tab+"<navnode");
		prop("id", id, sb);
		prop("name", name,sb);
		prop("display", display,sb);
		prop("url", url,sb);
		prop("type", type,sb);
		prop("status", status,sb);		
		prop("icon", icon,sb);
		prop("nodetype", nodetype,sb);
		prop("cssbean", cssbean,sb);
		prop("showorder", showorder,sb);
		prop("plugintarget", plugintarget,sb);
		prop("secondplugintarget", secondplugintarget,sb);
		prop("thirdplugintarget", thirdplugintarget,sb);
		sb.append(">\r\n");
		if(description!=null)
		{
			sb.append(tab+"\t<description>").append(escape(xmlFade(description))).append("</description>\r\n");
		}
		
		Collections.sort(subnodes);
		sb.append(tab+"\t<subnode>\r\n");
		for(OMSSiteNav n:subnodes)
		{
			sb.append(n.getXMLString(tab+"\t\t"));
		}
		sb.append(tab+"\t</subnode>\r\n");
		sb.append(tab+"</navnode>\r\n");
		return sb.toString();
	}
	public String toXMLString(String tab)
	{
		return getXMLString(tab);
	}
	public NodeCollection<OMSSiteNav> getSubnodes() {
		return subnodes;
	}
	public OMSSiteNav getParent() {
		return parent;
	}
	public void setParent(OMSSiteNav parent) {
		this.parent = parent;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	/**
	 * Walks parent links up to the root, prefixing each ancestor as nodetype,id plus a colon; a
	 * guide node a under a guide node root gives guide,root:guide,a.
	 */
	public String getPath()
	{
		String path = nodetype+","+id;
		OMSSiteNav p = parent;
		while(p!=null)
		{
			path = p.nodetype+","+p.id+":"+path;
			p = p.parent;
		}
		return path;
	}
	public int getShoworder() {
		return showorder;
	}
	public void setShoworder(int showorder) {
		this.showorder = showorder;
	}
	public String getNodetype() {
		return nodetype;
	}
	public void setNodetype(String nodetype) {
		this.nodetype = nodetype;
	}
	
	/**
	 * Searches direct children only, not deeper levels; id must be non-null.
	 */
	public OMSSiteNav findGuide(String id)
	{
		for(OMSSiteNav n : this.subnodes)
		{
			if(id.equals(n.id))
			{
				return n;
			}
		}
		return null;
	}
	
	/**
	 * The copy gets this node's own fields but no parent and an empty child list.
	 */
	public OMSSiteNav copy()
	{
		OMSSiteNav n = new OMSSiteNav();
		n.description = description;
		n.display = display;
		n.icon = icon;
		n.id = id;
		n.name = name;
		n.nodetype = nodetype;
		n.showorder = showorder;
		n.status = status;
		n.type = type;
		n.url = url;
		n.cssbean = cssbean;
		n.plugintarget = plugintarget;
		n.secondplugintarget = secondplugintarget;
		n.thirdplugintarget = thirdplugintarget;
		return n;
	}
	/**
	 * Returns sibling elements with no enclosing root, including the computed path; text fields go
	 * through xmlFade and escape.
	 */
	public String toEditXML()
	{
		String s="";
		s += "<id>"+escape(xmlFade(id))+"</id>";
		s += "<name>"+escape(xmlFade(name))+"</name>";
		s += "<display>"+escape(xmlFade(display))+"</display>";
		s += "<description>"+escape(xmlFade(description))+"</description>";
		s += "<icon>"+escape(xmlFade(icon))+"</icon>";
		s += "<url>"+escape(xmlFade(url))+"</url>";
		s += "<type>"+escape(xmlFade(type))+"</type>";
		s += "<nodetype>"+escape(xmlFade(nodetype))+"</nodetype>";
		s += "<showorder>"+showorder+"</showorder>";
		s += "<status>"+status+"</status>";
		s += "<cssbean>"+escape(xmlFade(cssbean))+"</cssbean>";
		s += "<path>"+escape(xmlFade(getPath()))+"</path>";
		s += "<plugintarget>"+escape(xmlFade(plugintarget))+"</plugintarget>";
		s += "<secondplugintarget>"+escape(xmlFade(secondplugintarget))+"</secondplugintarget>";
		s += "<thirdplugintarget>"+escape(xmlFade(thirdplugintarget))+"</thirdplugintarget>";
		return s;
	}
	/**
	 * Overwrites this node's own fields with those of nn, leaving its parent and children as they
	 * are.
	 */
	public void copytome(OMSSiteNav nn)
	{
		OMSSiteNav n = this;
		n.description = nn.description;
		n.display = nn.display;
		n.icon = nn.icon;
		n.id = nn.id;
		n.name = nn.name;
		n.nodetype = nn.nodetype;
		n.showorder = nn.showorder;
		n.status = nn.status;
		n.type = nn.type;
		n.url = nn.url;
		n.cssbean = nn.cssbean;
		n.plugintarget = nn.plugintarget;
		n.secondplugintarget = nn.secondplugintarget;
		n.thirdplugintarget = nn.thirdplugintarget;
	}
	public String getCssbean() {
		return cssbean;
	}
	public void setCssbean(String cssbean) {
		this.cssbean = cssbean;
	}
	/**
	 * Orders by showorder ascending; nodes with equal showorder compare as equal.
	 */
	@Override
	public int compareTo(OMSSiteNav o) {
		return this.showorder-o.showorder;
	}
	
	
	public String getPlugintarget() {
		return plugintarget;
	}
	public void setPlugintarget(String plugintarget) {
		this.plugintarget = plugintarget;
	}
	public String getSecondplugintarget() {
		return secondplugintarget;
	}
	public void setSecondplugintarget(String secondplugintarget) {
		this.secondplugintarget = secondplugintarget;
	}
	public String getThirdplugintarget() {
		return thirdplugintarget;
	}
	public void setThirdplugintarget(String thirdplugintarget) {
		this.thirdplugintarget = thirdplugintarget;
	}
	
	
	
}
