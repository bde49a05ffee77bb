/*
 * Reads one extinfo element: its id attribute and its text.
 */
package zt.verip.web.core.access;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

public class ExtinfoNode extends XMLNode{
	/**
	 * serialVersion UID.
	 */
	private static final long serialVersionUID = -5896570054529663538L;
	private String content;
	private String id;
	public ExtinfoNode(Node n) {
		super(n);
		parse();
	}
	public ExtinfoNode(){
		
	}
	protected void parse(){
		if(node==null)
			return;
		id=getAttribute("id");
		// A DOM element's own node value is null, so content stays null unless the first child is
		// a text node. Only that first text node is taken.
		content=node.getNodeValue();
		
		if(node.getFirstChild()!=null && node.getFirstChild().getNodeType()==Node.TEXT_NODE){
			content=node.getFirstChild().getNodeValue();
		}
	}
	public Node getXMLNode(){
		return this.node;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
