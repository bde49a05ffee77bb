/*
 * Renders a bean tree through a template parsed from the tag body, calling itself for each node
 * and passing the children's rendered output into the parent's template context. A counter shared
 * across the recursion gives each node a pre-order number, and all settings are reset after each
 * use.
 */
package zt.verip.web.tags;

import java.util.Collection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.template.TMLContext;
import zt.verip.commons.template.TMLTemplate;
import zt.verip.commons.template.TMLXMLParser;

public class TreeNodeTag extends BodyTagSupport {

	private static final long serialVersionUID = -6270396254922652364L;
	private String tree = null;
	private String node = null;
	/**
	 * Names the children property; a value that is not a Collection makes the node a leaf.
	 */
	private String child = "childNodes";
	private boolean childonly = false;
	
	String html = "";
	TMLTemplate temp = null;
	
	/**
	 * Next order number; starts at 1 and is restored to 1 in the finally block of doEndTag.
	 */
	long order =1; 
	public int doEndTag() throws JspException {
		try{
			// The tree attribute is first formatted, then the result is resolved as an object with
			// the "request" argument.
			String tr = PageFormat.format(this.pageContext, tree);
			Object to= PageFormat.getObject(this.pageContext, "request", tr);
			this.html = this.bodyContent.getString().trim();
			this.temp = TMLXMLParser.parse(html);
			
			String s = null;
			// With childonly the root is not rendered; its children start at layer 0.
			if(this.childonly)
				s = formatTreeC(to);
			else
				s = formatTree(to,0);
			if(s==null)s = "";
			this.pageContext.getOut().print(s);
			
		}catch(Exception ex){
			throw new JspException(ex.getMessage(), ex);
		}finally{
			this.temp = null;
			this.html = null;
			child = "childNodes";
			childonly = false;
			node = null;
			tree = null;
			order =1;
		}
		return super.doEndTag();
	}
	
	
	private String formatTreeC(Object obj) throws Exception{
		
		Object clist = BeanHelper.getProperty(obj, this.child);
		String cs = "";
		if(clist!=null && (clist instanceof Collection)){
			Collection olist = (Collection)clist;
		
			for(Object o: olist){
				cs = cs + formatTree(o,0);
			}
		}
		return cs;
	}
	
	private String formatTree(Object obj,int layer) throws Exception{
		Object clist = BeanHelper.getProperty(obj, this.child);
		Object cobj = obj;
		if(this.node!=null && !"".equals(this.node)){
			cobj = BeanHelper.getProperty(obj, this.node);
		}
		// The number is taken before recursing, so a parent gets a lower orderid than its
		// descendants even though their output is built first.
		long xo = order;
		order ++;
		
		String cs = "";
		if(clist!=null && (clist instanceof Collection)){
			Collection olist = (Collection)clist;
		
			for(Object o: olist){
				cs = cs + formatTree(o,1+layer);
			}
		}
		
		TMLContext tmlctx = new TMLContext();
		tmlctx.add("layer", layer);
		// Indent values scale with depth: layer 2 gives layerpx5 10 and layerpx20 40.
		tmlctx.add("layerpx5", 5*layer);
		tmlctx.add("layerpx10", 10*layer);
		tmlctx.add("layerpx15", 15*layer);
		tmlctx.add("layerpx20", 20*layer);
		
		tmlctx.add("orderid", xo);
		
		tmlctx.add("node", cobj);
		tmlctx.add("childnodes", cs);
				
		return this.temp.genContent(tmlctx);
	}
	
	/**
	 * The body is evaluated once; doEndTag reads its text from bodyContent.
	 */
	public int doAfterBody() throws JspException {
		


		return SKIP_BODY;
	}



	
	
	public String getTree() {
		return tree;
	}

	public void setTree(String tree) {
		this.tree = tree;
	}

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public boolean isChildonly() {
		return childonly;
	}

	public void setChildonly(boolean childonly) {
		this.childonly = childonly;
	}

	
	
}
