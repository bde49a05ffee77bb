/*
 * Holds one node of a navigation tree read from an XML element. parse copies the element's
 * attributes into fields and fills in defaults, then builds each child from the "subnode" element,
 * links it back to this node as its parent and sorts the children by showorder. getXMLString
 * writes the whole subtree back as nested navnode XML, and toEditXML writes this node's own fields
 * as a flat fragment that includes its ancestor path. copy and copytome carry over only the scalar
 * fields, never the children or the parent.
 */
package zt.verip.web.core.nav;

import java.util.Collections;

import org.w3c.dom.Node;

import zt.verip.commons.util.IElementCreator;
import zt.verip.commons.util.NodeCollection;
import zt.verip.commons.util.XMLNode;

public class GlobalNavNode extends XMLNode implements Comparable<GlobalNavNode>{
	
	private static final long serialVersionUID = 2690088347267685228L;
	private String id;
	private String name;
	private String display;
	private String description;
	private String url;
	private String type;
	private String status;
	private GlobalNavNode parent = null;
	private String icon;
	/**
	 * Sort key used by compareTo; parse sets it to 0 when the attribute is not an integer.
	 */
	private int showorder = 0;
	/**
	 * This default only lasts for nodes built without a DOM node, because parse overwrites it with
	 * the "nodetype" attribute.
	 */
	private String nodetype = "guide";
	private String cssbean = null;
	private String vroles;
	private String froles;
	private boolean systemnav = false;

	/**
	 * Leaves every field at its default and the children empty; copy uses this constructor.
	 */
	public GlobalNavNode(){
		
	}
	
	public GlobalNavNode(Node n){
		super(n);
		parse();
	}
	
	/**
	 * Child constructor: the parent link set here is what getPath walks upward.
	 */
	public GlobalNavNode(Node n,GlobalNavNode p){
		super(n);
		this.parent = p;
		parse();
	}
	/**
	 * Field initializers run right after super(n) and before the rest of the constructor body, so
	 * this list already exists when parse fills it, even though it is declared below the
	 * constructors.
	 */
	private NodeCollection<GlobalNavNode> subnodes = new  NodeCollection<GlobalNavNode>();
	protected void parse(){
		// A node built with the no-arg constructor has no DOM node, so nothing is read.
		if(node==null)return;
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
		// Only the text "true", in any case, sets the flag; any other value clears it.
		this.systemnav = "true".equalsIgnoreCase(getAttribute("systemnav"));
		this.vroles = getAttribute("vroles");
		this.froles = getAttribute("froles");
		// parseInt throws on a missing or non-numeric value, and the catch turns that into 0: "5"
		// gives 5, while "abc" gives 0.
		try{
			this.showorder = Integer.parseInt(getAttribute("showorder"));
		}catch(Exception e){
			this.showorder = 0;
		}
		
		// A blank type becomes "link" and a blank status becomes "1".
		if(type==null||"".equals(type))type="link";
		if(status==null||"".equals(status))status="1";
		// Inside the anonymous creator "this" would mean the creator itself, so the node is
		// captured here to become the children's parent.
		final GlobalNavNode nthis = this;
		Node ns = selectSingleNode("subnode");
		subnodes.parseFromNode(ns,new IElementCreator<GlobalNavNode>() {
			public GlobalNavNode create(Node n) {
				return new GlobalNavNode(n,nthis);
			}
		}, this.node.getNodeName());
		// Sorts the children in ascending showorder through compareTo.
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
	 * tab is the indent for this element, and each child is written two tabs deeper inside a
	 * subnode element. The subnode element is written even when there are no children, and
	 * description is written only when it is non-null.
	 */
	public String getXMLString(String tab){
		StringBuffer sb = new StringBuffer();
		sb.append(tab+"<navnode");
		prop("id", id, sb);
		prop("name", name, sb);
		prop("display", display, sb);
		prop("url", url, sb);
		prop("type", type, sb);
		prop("status", status, sb);
		prop("icon", icon, sb);
		prop("nodetype", nodetype, sb);
		prop("cssbean", cssbean, sb);
		prop("showorder", showorder, sb);
		prop("vroles", vroles, sb);
		prop("froles", froles, sb);
		prop("systemnav", this.systemnav, sb);
		sb.append(">\r\n");
		if(description!=null)sb.append(tab+"\t<description>"
				+escape(xmlFade(description))+"</description>\r\n");
		
		// showorder can change through setShoworder after parsing, so the children are sorted
		// again to keep the output in order.
		Collections.sort(subnodes);
		
		sb.append(tab+"\t<subnode>\r\n");
		
		for(GlobalNavNode n : subnodes){
			sb.append(n.getXMLString(tab+"\t\t"));
		}
		
		sb.append(tab+"\t</subnode>\r\n");
		
		sb.append(tab+"</navnode>\r\n");
		
		return sb.toString();
	}
	
	/**
	 * Strips a leading "root_": "root_home" gives "home", and any other id is returned unchanged.
	 * id must be non-null.
	 */
	public String getRootId(){
		if(id.startsWith("root_"))return id.substring(5);
		return id;
	}
	
	public NodeCollection<GlobalNavNode> getSubnodes() {
		return subnodes;
	}

	/**
	 * Positional child accessors: with three children, getSub0 to getSub2 return nodes and getSub3
	 * returns null.
	 */
	public GlobalNavNode getSub0(){
		if(subnodes.size()>0)return subnodes.get(0);
		return null;
	}
	
	public GlobalNavNode getSub1(){
		if(subnodes.size()>1)return subnodes.get(1);
		return null;
	}
	
	public GlobalNavNode getSub2(){
		if(subnodes.size()>2)return subnodes.get(2);
		return null;
	}
	
	public GlobalNavNode getSub3(){
		if(subnodes.size()>3)return subnodes.get(3);
		return null;
	}
	
	public GlobalNavNode getSub4(){
		if(subnodes.size()>4)return subnodes.get(4);
		return null;
	}
	
	public GlobalNavNode getSub5(){
		if(subnodes.size()>5)return subnodes.get(5);
		return null;
	}

	public int getSubCount(){
		return subnodes.size();
	}

	public GlobalNavNode getParent() {
		return parent;
	}

	public void setParent(GlobalNavNode parent) {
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
	 * Builds "nodetype,id" pairs joined by ":", outermost ancestor first. For example, a node
	 * ("link","c") under ("guide","b") under ("guide","a") gives "guide,a:guide,b:link,c".
	 */
	public String getPath(){
		String path = nodetype+","+id;
		GlobalNavNode p = parent;
		while(p!=null){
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
	 * Checks direct children only, and returns the first one with a matching id. The id argument
	 * must be non-null.
	 */
	public GlobalNavNode findGuide(String id){
		for(GlobalNavNode n:this.subnodes){
			if(id.equals(n.id))return n;
		}
		return null;
	}

	/**
	 * The copy has no parent, no children and no DOM node.
	 */
	public GlobalNavNode copy() {
		GlobalNavNode n = new GlobalNavNode();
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
		n.vroles = vroles;
		n.froles = froles;
		n.systemnav = systemnav;
		return n;
	}

	
	/**
	 * Writes a fragment with no wrapping element. showorder, status and systemnav are written
	 * without escaping, and path comes from getPath.
	 */
	public String toEditXML(){
		String s = "";
		s+="<id>"+escape(xmlFade(id))+"</id>";
		s+="<name>"+escape(xmlFade(name))+"</name>";
		s+="<display>"+escape(xmlFade(display))+"</display>";
		s+="<description>"+escape(xmlFade(description))+"</description>";
		s+="<icon>"+escape(xmlFade(icon))+"</icon>";
		s+="<url>"+escape(xmlFade(url))+"</url>";
		s+="<type>"+escape(xmlFade(type))+"</type>";
		s+="<nodetype>"+escape(xmlFade(nodetype))+"</nodetype>";
		s+="<showorder>"+showorder+"</showorder>";
		s+="<status>"+status+"</status>";
		s+="<cssbean>"+escape(xmlFade(cssbean))+"</cssbean>";
		s+="<vroles>"+escape(xmlFade(vroles))+"</vroles>";
		s+="<froles>"+escape(xmlFade(froles))+"</froles>";
		s+="<path>"+escape(xmlFade(getPath()))+"</path>";
		s+="<systemnav>"+this.systemnav+"</systemnav>";
		return s;
	}

	/**
	 * Overwrites this node's scalar fields with those of nn, keeping this node's own parent and
	 * children.
	 */
	public void copytome(GlobalNavNode nn) {
		GlobalNavNode n = this;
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
		n.vroles = nn.vroles;
		n.froles = nn.froles;
		n.systemnav = nn.systemnav;
	}

	public String getCssbean() {
		return cssbean;
	}

	public void setCssbean(String cssbean) {
		this.cssbean = cssbean;
	}

	/**
	 * Orders by ascending showorder. Equal values compare as 0, so Collections.sort, which is
	 * stable, keeps their existing order.
	 */
	public int compareTo(GlobalNavNode o) {
		return this.showorder-o.showorder;
	}
	
	public String getVroles() {
		return vroles;
	}

	public void setVroles(String vroles) {
		this.vroles = vroles;
	}

	public String getFroles() {
		return froles;
	}

	public void setFroles(String froles) {
		this.froles = froles;
	}

	public boolean getSystemnav() {
		return systemnav;
	}

	public void setSystemnav(boolean systemnav) {
		this.systemnav = systemnav;
	}



	
}
