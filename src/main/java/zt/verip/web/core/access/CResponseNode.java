/*
 * Wraps the root element of a remote endpoint's XML reply: the text of its code child, and each
 * extinfo child parsed in document order into an ExtinfoNode.
 */
package zt.verip.web.core.access;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

public class CResponseNode extends XMLNode {
	/**
	 * serialVersion UID.
	 */
	private static final long serialVersionUID = -7847383500881620357L;
	
	private String code;
	
	List<ExtinfoNode> extinfos=new ArrayList<ExtinfoNode>();

	public CResponseNode(Node node) {
		super(node);
		parse();
	}
	protected void parse(){
		if(node==null)
			return;
		code=getValue(selectSingleNode("code"));
		
		Node[] ns=selectNodes("extinfo");
		if(ns!=null){
			for(Node n:ns){
				extinfos.add(new ExtinfoNode(n));
			}
		}
	}
	/**
	 * Returns only the first extinfo, or null when the reply had none.
	 */
	public ExtinfoNode getENode(){
		if(extinfos.size()<=0)return null;
		return extinfos.get(0);
	}

	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @return the extinfos
	 */
	public List<ExtinfoNode> getExtinfos() {
		// Returns the field itself, so callers that change the list change this node.
		return extinfos;
	}
	
	
}
