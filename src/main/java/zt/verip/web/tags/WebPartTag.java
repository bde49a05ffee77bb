/*
 * Renders a named web part from a JSP. doEndTag escapes the name and looks the part up. It
 * publishes this tag and its size, style and id as request attributes. It then builds arguments
 * for the part's method by parameter type, invokes the method on a bean from BeanFactory, and
 * chooses the output by part type. Nested tags feed values through addParam, and the same map
 * backs the d, g, i and l readers the part sees through WebPartContext. The finally block resets
 * every per-use field, so a reused instance starts clean.
 */
package zt.verip.web.tags;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import zt.verip.commons.VeripContext;
import zt.verip.commons.VeripMessageException;
import zt.verip.commons.annotation.WebPartType;
import zt.verip.commons.beans.BeanFactory;
import zt.verip.commons.part.Part;
import zt.verip.commons.part.PartParam;
import zt.verip.commons.part.WebPartCommonConfigParser;
import zt.verip.commons.part.WebPartContext;
import zt.verip.commons.part.WebPartFactory;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;

public class WebPartTag extends BodyTagSupport implements WebPartContext,
		CanSetParameter {
	private static final long serialVersionUID = -9193292736954302422L;

	private String name;

	private String width;

	private String height;

	private String style;

	private String className;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Values for the current use, added by addParam or addAttribute, read by makeParams by
	 * parameter name and by the typed readers, and cleared after each doEndTag.
	 */
	private HashMap<String, Object> params = new HashMap<String, Object>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addParam(String name, Object value) {
		params.put(name, value);
	}

	/**
	 * When true, include flushes the page writer before dispatching.
	 */
	boolean flush = false;

	public boolean isFlush() {
		return flush;
	}

	public boolean getFlush() {
		return flush;
	}

	public void setFlush(boolean flush) {
		this.flush = flush;
	}

	private static void include(ServletRequest request, ServletResponse response,
			String path, JspWriter out, boolean flush) throws IOException,
			ServletException {
		// BodyContent is the buffer of an enclosing tag body and its flush throws IOException
		// under the JSP API, so only a direct page writer is flushed.
		if (flush && !(out instanceof BodyContent))
			out.flush();

		RequestDispatcher rd = request.getRequestDispatcher(path);
		// The response is wrapped together with the current JspWriter, so the included resource is
		// tied to this tag's writer rather than the raw response.
		rd.include(request, new ServletResponseWrapperForWebPartInclude(response, out));
	}

	public int doEndTag() throws JspException {
		try {
			Part p = null;

			// The lookup key is the name after PageFormat.formatEscapeHTML, and the not-found
			// marker prints that same formatted value.
			name = PageFormat.formatEscapeHTML(pageContext, name);
			p = WebPartFactory.getInstance().findPart(name);
			if (p != null) {
				WebPartCommonConfigParser.parseGeneralParams(this);

				//设置PART上下文
				pageContext.getRequest().setAttribute(ctxbean, this);
				//设置PART属性
				if (width != null) {
					// Each block attribute is either set or removed, so a width, height, style or
					// id left by an earlier part on the same request does not carry over.
					pageContext.getRequest().setAttribute("oms_web_block_width", width);
				} else {
					pageContext.getRequest().removeAttribute("oms_web_block_width");
				}
				if (height != null) {
					pageContext.getRequest().setAttribute("oms_web_block_height", height);
				} else {
					pageContext.getRequest().removeAttribute("oms_web_block_height");
				}
				if (style != null) {
					pageContext.getRequest().setAttribute("oms_web_block_style", style);
				} else {
					pageContext.getRequest().removeAttribute("oms_web_block_style");
				}
				if (id != null) {
					pageContext.getRequest().setAttribute("oms_web_block_id", id);
				} else {
					pageContext.getRequest().removeAttribute("oms_web_block_id");
				}
				VeripRequestContext ctx = VeripRequestContext
						.getContext(pageContext);
				// Arguments are resolved before the bean is fetched, so a conversion failure skips
				// the invocation and goes straight to the error output below.
				Object args[] = makeParams(p, ctx);

				Object instance = BeanFactory.getInstance().getBean(
						p.getImpl());

				// RETURN_STRING prints the returned value, with null printing nothing. JSP_PART
				// calls the method and then includes the part's JSP. FILE_INCLUDE includes the
				// path the method returns. NO_HTML and CTX_PART only call the method.
				if (p.getType() == WebPartType.RETURN_STRING) {
					// 有返回值,直接输出
					Object result;
					result = p.getMethod().invoke(instance, args);
					pageContext.getOut().print(result != null ? result : "");
				} else if (p.getType() == WebPartType.JSP_PART) {
					// jsp输出型
					p.getMethod().invoke(instance, args);
					include(pageContext.getRequest(),pageContext.getResponse(),p.getJsp(),pageContext.getOut(),flush);					
				} else if (p.getType() == WebPartType.FILE_INCLUDE) {
					Object obj=p.getMethod().invoke(instance, args);
					String file=obj==null?"":obj.toString();
					
					// A blank returned path, a bare slash or backslash, or . or .. falls back to
					// the part's own JSP. A null return also falls back, because it became the
					// empty string above; for example, " / " trims to "/" and uses p.getJsp().
					if(file==null||"".equals(file.trim())||"/".equals(file.trim())||"\\".equals(file.trim())||".".equals(file.trim())||"..".equals(file.trim())){
						file=p.getJsp();
					}
					include(pageContext.getRequest(),pageContext.getResponse(),file,pageContext.getOut(),flush);
				} else if (p.getType() == WebPartType.NO_HTML
						|| p.getType() == WebPartType.CTX_PART) {
					// 无界面
					p.getMethod().invoke(instance, args);
				}

			} else {
				// An unknown part renders an inline red marker with its name instead of failing
				// the page.
				pageContext.getOut().print("<span style=\"color:#f00\">[WPART-NOT-FOUND] "+name+"</span>");				
			}
		} catch (Throwable e) {

			// Any failure while reporting the error is swallowed, so doEndTag still reaches the
			// reset and returns normally.
			try {
				// Method.invoke wraps exceptions thrown by the part, so a VeripMessageException is
				// matched both directly and as the cause, and its message is printed HTML-escaped.
				if (e instanceof VeripMessageException)
				{
					pageContext.getOut().print(XML.esHTML(e.getMessage()));
				}
				else if(e.getCause()!=null && e.getCause() instanceof VeripMessageException)
				{
					pageContext.getOut().print(XML.esHTML(e.getCause().getMessage()));
				}
				else
				{
					// Other errors print an escaped stack trace only when the print.webpart.error
					// setting is "true" in any case or "1"; otherwise nothing is written.
					String sc=Sys.SC("print.webpart.error");
					if("true".equalsIgnoreCase(sc) || "1".equals(sc))
					{
						ByteArrayOutputStream byo=new ByteArrayOutputStream();
						PrintStream ps=new PrintStream(byo);
						e.printStackTrace(ps);
						String s=byo.toString();
						pageContext.getOut().print("<span style=\"color:#f00\"><strong>[WPART-ERROR]</strong> <pre>"+XML.esHTML(s)+"</pre></span>");
						try
						{
							byo.close();
						}
						catch (Exception ec)
						{
							
						}						
					}					
				}
			} catch (Throwable ex) {
				
			}

		} finally {
			// Runs on success and on error alike, clearing name, parameters, sizes, style, id and
			// flush and restoring the default context attribute name.
			name = null;
			params.clear();
			this.width = null;
			this.height = null;
			this.style=null;
			this.id=null;
			this.flush = false;
			ctxbean = "webpart_context";
		}
		
		return super.doEndTag();
	}

	/**
	 * Produces one argument per declared parameter. Request, response, PageContext, WebPartContext
	 * (this tag) and the request context are injected by exact type-name match. Every other
	 * position takes the params value named by the part's parameter at that index, converted to
	 * the declared type, or else that parameter's default.
	 */
	private Object[] makeParams(Part p, VeripRequestContext ctx)
			throws Throwable {
		Class<?> cs[] = p.getMethod().getParameterTypes();
		Object args[] = new Object[cs.length];
		for (int i = 0; i < cs.length; i++) {
			args[i] = null;
			/** HttpServletRequest参数 */
			if (cs[i].getName().equals(HttpServletRequest.class.getName())
					|| cs[i].getName().equals(
							ServletRequest.class.getName())) args[i] = pageContext
					.getRequest();
			/** HttpServletResponse参数 */
			else if (cs[i].getName().equals(HttpServletResponse.class.getName())
					|| cs[i].getName().equals(ServletResponse.class.getName())) args[i] = pageContext
					.getResponse();
			else if (cs[i].getName().equals(PageContext.class.getName()))
				args[i] = this.pageContext;
			else if(cs[i].getName().equals(WebPartContext.class.getName())){
				args[i]=this;
			}
			/** VeripContext参数 */
			else if (cs[i].getName().equals(
					VeripRequestContext.class.getName())
					|| cs[i].getName().equals(VeripContext.class.getName()))
				args[i] = ctx;
			else {
				// 其它参数
				PartParam pp = p.getParam(i);
				// Positions with no parameter description, or a description without a name, stay
				// null and only get the primitive fallback below.
				if(pp!=null){
					String name = pp.getName();
					if (name != null) {
						Object o = params.get(name);

						if (o != null) {
							// A value whose runtime class name equals the declared type passes as
							// is. Otherwise a reference type is built through its String
							// constructor, for example Integer from "5", and a primitive is parsed
							// by cast.
							if (o.getClass().getName().equals(
									cs[i].getName())) {
								args[i] = o;
							} else {
								if (cs[i].isPrimitive() == false) {
									args[i] = cs[i]
											.getConstructor(String.class)
											.newInstance(o.toString());
								} else {
									args[i] = cast(cs[i], o.toString());
								}
							}
						} else {
							// A default applies only when the map holds no non-null value and the
							// default is non-empty. A String parameter takes it directly without a
							// constructor call.
							if (pp.getDefaultValue() != null&&!"".equals(pp.getDefaultValue())) {
								if(cs[i]==String.class){
									args[i] = pp.getDefaultValue();
								}
								else if (cs[i].isPrimitive() == false) {							
									args[i] = cs[i]
											.getConstructor(String.class)
											.newInstance(
													pp.getDefaultValue());
								} else {
									args[i] = cast(cs[i], pp.getDefaultValue());
								}
							}
						}
					}
				}
				
				
				// Method.invoke rejects null for primitive parameters, so an unresolved primitive
				// becomes 0 through cast, or false for boolean.
				if(args[i]==null&&cs[i].isPrimitive()){
					if(cs[i]!=boolean.class){
						args[i]=cast(cs[i],"0");
					}
					else{
						args[i]=false;
					}
				}

			}
		}
		return args;
	}

	/**
	 * Returns the boxed value for primitive type c. Null or empty s gives 0, false or the NUL
	 * char, a char takes the first character ("xy" gives 'x'), and parse failures propagate as
	 * NumberFormatException. A type matching no branch falls through to Integer 0.
	 */
	private Object cast(Class<?> c, String s) {
		if (c == int.class) {
			if (s == null || "".equals(s)) {
				return 0;
			} else {
				return Integer.parseInt(s);
			}
		} else if (c == boolean.class) {
			if (s == null || "".equals(s)) {
				return false;
			} else {
				return Boolean.parseBoolean(s);
			}
		} else if (c == byte.class) {
			if (s == null || "".equals(s)) {
				return (byte) 0;
			} else {
				return Byte.parseByte(s);
			}
		} else if (c == char.class) {
			if (s == null || "".equals(s)) {
				return '\0';
			}
			if(s.length()>0)
			{
				return s.charAt(0);
			}
			
		} else if (c == short.class) {
			if (s == null || "".equals(s)) {
				return (short) 0;
			} else {
				return Short.parseShort(s);
			}
		} else if (c == long.class) {
			if (s == null || "".equals(s)) {
				return (long) 0;
			} else {
				return Long.parseLong(s);
			}

		} else if (c == float.class) {
			if (s == null || "".equals(s)) {
				return (float) 0;
			} else {
				return Float.parseFloat(s);
			}
		} else if (c == double.class) {
			if (s == null || "".equals(s)) {
				return (double) 0;
			} else {
				return Double.parseDouble(s);
			}
		}

		return 0;
	}

	public Map<?, ?> getParameters() {
		return params;
	}

	public PageContext getPageContext() {
		return this.pageContext;
	}

	/**
	 * Attributes and parameters share one map, so addAttribute and addParam are interchangeable
	 * and both are cleared at the end of the tag.
	 */
	public void addAttribute(String key, Object value) {
		addParam(key, value);
	}

	public Object getAttribute(String key) {
		if (params.containsKey(key)) {
			return params.get(key);
		} else {
			return null;
		}
	}

	private WebPartContext parentContext = null;

	public WebPartContext getParentContext() {
		return parentContext;
	}

	public void setParentContext(WebPartContext parentContext) {
		this.parentContext = parentContext;
	}
	/**
	 * Finds the nearest enclosing tag that is a WebPartContext, so nested parts can reach their
	 * container; exceptions during the walk leave parentContext null.
	 */
	public int doStartTag() throws JspException {
		parentContext = null;
		try {
			Tag tag = this.getParent();
			while (tag != null) {
				if (tag instanceof WebPartContext) {
					parentContext = (WebPartContext) tag;
					return super.doStartTag();
				}
				tag = tag.getParent();
			}
		} catch (Exception ex) {
		}
		return super.doStartTag();
	}
	/**
	 * Request attribute name under which doEndTag exposes this tag as the part context; doEndTag
	 * restores it to webpart_context after each use.
	 */
	private String ctxbean="webpart_context";
	public String getCtxbean() {
		return ctxbean;
	}

	public void setCtxbean(String ctxbean) {
		this.ctxbean = ctxbean;
	}

	public double d(String key) {
		return d(key, 0d);
	}

	/**
	 * The value becomes text by concatenation, so a stored null turns into "null", fails to parse
	 * and yields def; "2.5" gives 2.5.
	 */
	public double d(String key, double def) {
		try {
			if (!params.containsKey(key))
				return def;

			return Double.parseDouble(params.get(key) + "");
		} catch (Exception ex) {
			return def;
		}
	}

	public String g(String key) {
		return g(key, null);
	}

	/**
	 * A missing key and a null value both give def; any other value gives its toString.
	 */
	public String g(String key, String def) {
		try {
			if (!params.containsKey(key))
				return def;

			Object o = params.get(key);
			if (o == null)
				return def;

			return o.toString();
		} catch (Exception ex) {
			return def;
		}
	}

	public int i(String key) {
		return i(key, 0);
	}

	/**
	 * Non-numeric or out-of-range text yields def: "12" gives 12, while "1.5" and "3000000000"
	 * give def.
	 */
	public int i(String key, int def) {
		try {
			if (!params.containsKey(key))
				return def;

			return Integer.parseInt(params.get(key) + "");
		} catch (Exception ex) {
			return def;
		}
	}

	public long l(String key) {
		return l(key, 0l);
	}

	/**
	 * Same rule as i but with a long range, so "3000000000" parses here; "1.5" still yields def.
	 */
	public long l(String key, long def) {
		try {
			if (!params.containsKey(key))
				return def;

			return Long.parseLong(params.get(key) + "");
		} catch (Exception ex) {
			return def;
		}
	}
}
