/*
 * At the end tag, finds the attribute given by name in any scope and calls its public no-argument
 * method named by method through reflection, discarding the return value. Any failure, including a
 * missing attribute or method, is swallowed. When debug is true, an error line and the exception
 * message are printed to the page.
 */
package zt.verip.web.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class InvokeTag extends TagSupport
{
	private static final long serialVersionUID = 4176323538405120166L;
	private String name = null;
	private String method = null;
	private boolean debug = false;
	
	public int doEndTag() throws JspException
	{
		try
		{
		    Object o = pageContext.findAttribute(name);
		    Class<?> c = o.getClass();
		    c.getMethod(method, (Class[])null).invoke(o, (Object[])null);
		}
		catch(Exception e)
		{
			if(debug)
			{
				try
				{
					pageContext.getOut().println("调用 " + name + " 的" + method + "方法时出错：");
					pageContext.getOut().println(e.getMessage());
				}
				catch(IOException e1)
				{
					
				}
			}
		}
		return super.doEndTag();
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public boolean getDebug() 
	{
		return debug;
	}
    
	public boolean isDebug() 
	{
		return debug;
	}

	public void setDebug(boolean debug) 
	{
		this.debug = debug;
	}
	
}
