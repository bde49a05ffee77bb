/*
 * Prints the attribute "page_" + name found in any scope, for example name "title" reads
 * "page_title". Nothing is written when the attribute is absent, and errors are ignored so the
 * page continues.
 */
package zt.verip.web.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

public class PageOutTag extends TagSupport{
	private static final long serialVersionUID = 5922581693685004831L;
	private String name = null;
	
	public int doEndTag() throws JspException {
	    try {
	        JspWriter out = pageContext.getOut();
	        Object o = pageContext.findAttribute("page_" + name);	        
	        if (o != null) 
				out.println(o);
	    } catch (Exception ioe) {
	    }
	    return super.doEndTag();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
