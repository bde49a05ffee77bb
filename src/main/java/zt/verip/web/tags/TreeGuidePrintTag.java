/*
 * Prints a breadcrumb for a TreeNode found in a page attribute: the node and its ancestors are
 * each rendered through the link template and joined by the separator, topmost first, with data
 * values HTML-escaped.
 */
package zt.verip.web.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.tree.TreeNode;
import zt.verip.web.jsp.RequestUtil;

public class TreeGuidePrintTag extends TagSupport {

	private static final long serialVersionUID = 141919268943496872L;
	private String node = null;
	private String link = null;
	
	/**
	 * Default entities render as two greater-than signs; a space is added on each side when
	 * joined.
	 */
	private String split = "&gt;&gt;";
	
	/**
	 * When false, an ancestor keyed "CROOT" is skipped; every other ancestor, including a root
	 * with another key, is printed.
	 */
	private boolean allowTop = false;

	public String getNode() {
		return node;
	}

	public void setNode(String node) {
		this.node = node;
	}

	public int doEndTag() throws JspException {
		TreeNode tree = (TreeNode)this.pageContext.findAttribute(node);
		if(tree!=null){
			String o = this.format(tree);
			// Each pass moves up one parent and prepends it, so the result reads from the top down
			// to the starting node.
			while(!tree.isRoot()){
				tree = tree.getParent();
				if(!"CROOT".equals(tree.getKey()))
					o = this.format(tree)+ " "+ this.split + " " + o;
				else if(this.allowTop) 
					o = this.format(tree) +" " + this.split + " " + o;
			}
			
			try {
				this.pageContext.getOut().print(o);
			} catch (IOException e) {
				
			}
		}
		
		return super.doEndTag();
	}
	
	
	private String format(TreeNode tree){
		if(tree!=null && tree.getData()!=null)
			return this.format(this.link, tree.getData());
		return "";
	}

	/**
	 * Replaces each {$path$} with the escaped property path of the node data, or an empty string
	 * if the read fails; e.g. "{$name$}" with name "A&B" gives "A&amp;B". Scanning resumes after
	 * each inserted value, so values are never expanded again.
	 */
	private String format(String v, Object o) {
		if (v == null)
			return null;
		String ret = RequestUtil.format(this.pageContext, v);

		int i = -1;
		int j = -1;
		String st = "{$";
		String ed = "$}";
		i = ret.indexOf(st);
		while (i >= 0) {
			j = ret.indexOf(ed, i);
			if(j<=0)break;
			String bw = ret.substring(i + st.length(), j);
			
			String vv = "";
			if(bw!=null){
			if (o == null)
				vv = "";
			else {
				try {
					vv = escapeHtml(BeanHelper.getLinkProperty(o,bw).toString());
				} catch (Exception e) {
					vv = "";
				}
			}
			}
			
			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
			i = ret.indexOf(st, i + vv.length());
		}

		return ret;
	}

	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int n = 0; n < s.length(); n++) {
			char c = s.charAt(n);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public boolean isAllowTop() {
		return allowTop;
	}

	public boolean getAllowTop(){
		return allowTop;
	}
	
	public void setAllowTop(boolean allowTop) {
		this.allowTop = allowTop;
	}

	public String getSplit() {
		return split;
	}

	public void setSplit(String split) {
		this.split = split;
	}


	
}
