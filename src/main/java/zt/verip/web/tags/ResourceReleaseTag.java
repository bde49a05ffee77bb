/*
 * Releases a page resource: it calls the public no-argument method named by method on the
 * attribute name through reflection. If the object is a java.sql.Connection, it is then closed as
 * well. The attribute is removed in every case, and errors are only reported, to the console and
 * the page, when debug is true.
 */
package zt.verip.web.tags;

import java.io.IOException;
import java.lang.reflect.Method;
import java.sql.Connection;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class ResourceReleaseTag extends TagSupport {

	private static final long serialVersionUID = -8710277138900914242L;
	private String name = null;
	private String method = null;
	private boolean debug = false;
	
	public int doEndTag() throws JspException {
		Object o =null;
		try {
			o = pageContext.findAttribute(name);
			
			// A missing attribute throws NullPointerException here, which goes to the catch while
			// the finally block still runs.
			Class<?> c = o.getClass();
			// getMethod finds only public methods, including inherited ones, and the null
			// parameter types select the no-argument overload.
			Method m = c.getMethod(method,(Class[]) null);
			m.invoke(o,(Object[]) null);
			
			
		} catch (Exception e) {
			if (debug) {
				e.printStackTrace();
				System.out.println(e.getMessage());
				try {
					pageContext.getOut().println(
							"Error Occured:" + e.getMessage() + "<br>"
									+ name + "<br>" + method);
				} catch (IOException e1) {
				}
			}
		}finally{
			// A Connection is closed even when the method succeeded, for example after method
			// "commit".
			if (o instanceof Connection) {
				Connection conn = (Connection) o;
				if (conn != null) {
					try {
						conn.close();
					} catch (Exception e) {
						if (debug) {
							System.out.println(e.getMessage());
							try {
								pageContext.getOut().println(
										"Error Occured:" + e.getMessage()
												+ "<br>" + name + "<br>"
												+ method);
							} catch (IOException e1) {
							}
						}
					}
				}	
			}
			
			// removeAttribute with no scope removes the name from every scope.
			pageContext.removeAttribute(name);
		}
		o = null;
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

	public boolean isDebug() {
		return debug;
	}
	
	/**
	 * Both isDebug and getDebug read the same flag.
	 */
	public boolean getDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

}
