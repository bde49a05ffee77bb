/*
 * Captures the tag body once, passes it through RequestUtil.format and clears it so nothing is
 * written. The resulting text is stored as a page attribute under name, and a null body is stored
 * as an empty string. Errors are printed to the error stream and swallowed.
 */
package zt.verip.web.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

import zt.verip.web.jsp.RequestUtil;

public class DefineHTMLTag extends BodyTagSupport {
	
	private static final long serialVersionUID = 8945468522112965246L;
	private String name = null;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public int doAfterBody() throws JspException
    {
    	try
    	{
    		String body = bodyContent.getString();
    		if(body == null) body = "";
    		body = RequestUtil.format(pageContext, body);
    		bodyContent.clearBody();
    		
    		pageContext.setAttribute(name, body);
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return SKIP_BODY;
    }
}
