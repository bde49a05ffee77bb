/*
 * Node of a navigation tree read from and written back to XML. Parsing fills the scalar fields
 * from the element's attributes and description child. It then builds each element under the
 * subnode child as a child NavNode whose parent is this node, sorted by showorder. getPath gives
 * the colon-joined nodetype,id chain that AdminFaceAction walks with findGuide. copy, copytome and
 * toEditXML move only scalar fields, never children or parent.
 */
package zt.verip.web.core.topmenu;

import java.util.Collections;

import org.w3c.dom.Node;

import zt.verip.commons.util.IElementCreator;
import zt.verip.commons.util.NodeCollection;
import zt.verip.commons.util.SimpleNode;

/***
 * 导航条参数解析。 
*/
public class NavNode extends SimpleNode implements Comparable< NavNode > {
	/**
	 * Empty node with no DOM source; callers fill it through setters, as NavLoader's fallback root
	 * does.
	 */
	public NavNode() {}
	
	public NavNode( Node n ) {
		super( n );
		parse();
	}
	
	/**
	 * Used for children so each one knows its parent, which getPath needs.
	 */
	public NavNode( Node n , NavNode p ) {
		super( n );
		this.parent = p;
		parse();
	}
	private  String id;
	private  String name;
	private  String display;
	private  String description;
	private  String url;
	private  String type;
	private NavNode parent = null;//指定父亲节点。 
	private String status;
	private String icon;
	private int showorder = 0;
	private String nodetype = "guide";
	private String cssbean = null;
	
	private NodeCollection< NavNode > subnodes = new NodeCollection< NavNode >();
	

	protected void parse() {
		if( node == null ) {
			return;
		}
		id = this.getAttribute( "id" );
		name = this.getAttribute( "name" );
		display = this.getAttribute( "display" );
		description = this.getValue( this.selectSingleNode( "description" ) );
		url = this.getAttribute( "url" );
		type = this.getAttribute( "type" );
		status = this.getAttribute( "status" );
		icon = this.getAttribute( "icon" );
		nodetype = this.getAttribute( "nodetype" );
		cssbean = this.getAttribute( "cssbean" );
		// A missing or non-numeric showorder falls back to 0.
		try {
			showorder = Integer.parseInt( this.getAttribute( "showorder" ) );
		}
		catch( Exception e ) {
			showorder = 0;
		}
		// An empty or absent type becomes link, and an empty or absent status becomes 1.
		if( type == null || "".equals( type ) ) {
			type = "link";
		}
		if( status == null || "".equals( status ) ) {
			status = "1";
		}
		final NavNode nthis = this;
		Node ns = this.selectSingleNode( "subnode" );
		
		// Each child is created with this node as parent, so getPath can climb from any parsed
		// node to the root.
		subnodes.parseFromNode( ns , new IElementCreator< NavNode >() {
			@Override
			public NavNode create( Node n ) {
				return new NavNode( n, nthis );
			}
		} , this.node.getNodeName() );
		
		// Collections.sort is stable, so children with equal showorder keep their file order.
		Collections.sort( subnodes );
	}
	
	public String getId() {
		return id;
	}

	public void setId( String id ) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay( String display ) {
		this.display = display;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription( String description ) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl( String url ) {
		this.url = url;
	}

	public String getType() {
		return type;
	}

	public void setType( String type ) {
		this.type = type;
	}
	
	/**
	 * With tab empty, the output is a navnode start tag with all attributes, an optional
	 * description line, then a subnode element indented one tab holding children indented two
	 * tabs, then the closing tag. Each line ends in CRLF, and the subnode element is written even
	 * with no children.
	 */
	public String getXMLString( String tab ) {
		StringBuffer sb = new StringBuffer();
		sb.append( tab + "<navnode" );
		prop( "id" , id , sb );
		prop( "name" , name , sb );
		prop( "display" , display , sb );
		prop( "url" , url , sb );
		prop( "type" , type , sb );
		prop( "status" , status , sb );
		prop( "icon" , icon , sb );
		prop( "nodetype" , nodetype , sb );
		prop( "cssbean" , cssbean , sb );
		prop( "showorder" , showorder , sb );
		sb.append( ">\r\n" );
		if( description != null ) {
			sb.append( tab + "\t<description>" + escape( xmlFade( description ) ) + "</description>\r\n" );
		}
		// Sorts the live child list in place before writing, so the saved file and later walks see
		// showorder order.
		Collections.sort( subnodes );
		sb.append( tab + "\t<subnode>\r\n" );
		for( NavNode n : subnodes ) {
			sb.append( n.getXMLString( tab + "\t\t" ) );
		}
		sb.append( tab + "\t</subnode>\r\n" );
		sb.append( tab + "</navnode>\r\n" );
		return sb.toString();
	}

	public NodeCollection< NavNode > getSubnodes() {
		return subnodes;
	}

	public NavNode getParent() {
		return parent;
	}
	
	public void setParent( NavNode parent ) {
		this.parent = parent;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus( String status ) {
		this.status = status;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon( String icon ) {
		this.icon = icon;
	}
	

	/**
	 * Prepends each ancestor in turn. Example: link,users under guide,sys under guide,root gives
	 * guide,root:guide,sys:link,users, whose first segment is the topmost ancestor.
	 */
	public String getPath() {
		String path = nodetype + "," + id;
		NavNode p = parent;
		while( p != null ) {
			path = p.nodetype + "," + p.id + ":" + path;
			p = p.parent;
		}
		return path;
	}

	public int getShoworder() {
		return showorder;
	}

	public void setShoworder( int showorder ) {
		this.showorder = showorder;
	}

	public String getNodetype() {
		return nodetype;
	}

	public void setNodetype( String nodetype ) {
		this.nodetype = nodetype;
	}

	private static final long serialVersionUID = -7398596920375712564L;
	
	/**
	 * Searches direct children only and returns the first id match, or null; a null id throws.
	 */
	public NavNode findGuide( String id ) {
		for( NavNode n : this.subnodes ) {
			if( id.equals( n.id ) ) {
				return n;
			}
		}
		return null;
	}

	/**
	 * Copies scalar fields only, so the result has no parent and no children; copyto sets the
	 * parent afterwards.
	 */
	public NavNode copy() {
		NavNode n = new NavNode();
		n.description = this.description;
		n.display = this.display;
		n.icon = this.icon;
		n.id = this.id;
		n.name = this.name;
		n.nodetype = this.nodetype;
		n.showorder = this.showorder;
		n.status = this.status;
		n.type = this.type;
		n.url = this.url;
		n.cssbean = this.cssbean;
		return n;
	}
	
	/**
	 * Flat field list for editing, in which status and showorder are written without escaping.
	 * path is the value the update handlers take back.
	 */
	public String toEditXML() {
		String s = "";
		s += "<id>" + escape( xmlFade( this.id ) ) + "</id>";
		s += "<name>" + escape( xmlFade( this.name ) ) + "</name>";
		s += "<display>" + escape( xmlFade( this.display ) ) + "</display>";
		s += "<description>" + escape( xmlFade( this.description ) ) + "</description>";
		s += "<icon>" + escape( xmlFade( this.icon ) ) + "</icon>";
		s += "<url>" + escape( xmlFade( this.url ) ) + "</url>";
		s += "<type>" + escape( xmlFade( this.type ) ) + "</type>";
		s += "<nodetype>" + escape( xmlFade( this.nodetype ) ) + "</nodetype>";
		s += "<showorder>" + this.showorder + "</showorder>";
		s += "<status>" + this.status + "</status>";
		s += "<cssbean>" + escape( xmlFade( this.cssbean ) ) + "</cssbean>";
		s += "<path>" + escape( xmlFade( this.getPath() ) ) + "</path>";
		return s;
	}
	
	/**
	 * Overwrites every scalar field, id included, so an update can rename the node; parent and
	 * children are kept.
	 */
	public void copytome( NavNode nn ) {
		NavNode n = this;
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
	}

	public String getCssbean() {
		return cssbean;
	}

	public void setCssbean( String cssbean ) {
		this.cssbean = cssbean;
	}

	/**
	 * Ascending by showorder: 2 against 5 gives -3, so the node with 2 comes first.
	 */
	@Override
	public int compareTo( NavNode o ) {
		return this.showorder - o.showorder;
	}
	
	
}
