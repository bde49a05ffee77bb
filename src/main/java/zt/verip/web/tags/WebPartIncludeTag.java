/*
 * Includes a JSP fragment chosen by the name and dir attributes after expanding placeholders in
 * them. format first applies RequestUtil.format and then replaces {$bean.x.y$} with scoped
 * attribute values, using def as the fallback. For type "fixed", the path goes under
 * /WEB-INF/views/webparts/, and paths that climb out of it are rejected. For "absolute", the path
 * is used as given. The fragment is dispatched with a response wrapper built around the current
 * writer. Errors are shown inline on the page, and all attributes are reset after each use.
 */
package zt.verip.web.tags;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URLDecoder;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;
import zt.verip.web.jsp.RequestUtil;

/**
 * 包含jsp模板文件
 */
public class WebPartIncludeTag extends TagSupport
{

	private static final long serialVersionUID = -9111363209104899587L;
	private String name;
	private String dir;
	private String def;// 默认指定文字
	/**
	 * Only "fixed" and "absolute" lead to an include; any other value outputs nothing.
	 */
	private String type = "fixed";

	/**
	 * 内容文件相对路径
	 */
	public String getDir() {
		return dir;
	}

	/**
	 * 内容文件相对路径
	 * 
	 * @param dir
	 */
	public void setDir(String dir) {
		this.dir = dir;
	}

	/**
	 * 文件名称（不需要后缀）
	 */
	public String getName() {
		return name;
	}

	/**
	 * 文件名称
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 格式化控件定义字符串。如：{$bean.user.name$}
	 * 
	 * @param v
	 * @return
	 */
	private String format(String v) {
		if (v == null)
			return null;

		// Request-level placeholders are expanded before the {$bean.…$} markers are scanned.
		String ret = RequestUtil.format(pageContext, v);
		int i = -1, j = -1;

		String st = "{$bean.", ed = "$}";
		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st, i)) {
			j = ret.indexOf(ed, i);
			if (j <= 0)
				break;
			String bw = ret.substring(i + st.length(), j);
			// Splits at the first dot only: "user.addr.city" gives bean "user" and path
			// "addr.city".
			String sp[] = bw.split("\\.", 2);
			String vv = "";

			// Without a dot, the whole marker text is an attribute name and its value is inserted
			// as a string.
			if (sp != null && sp.length == 2 && sp[0] != null && sp[1] != null) {
				Object o = pageContext.findAttribute(sp[0]);
				// def is used only when the bean is missing; a failed property lookup gives an
				// empty string instead.
				if (o == null) {
					vv = "";
					if (def != null)
						vv = def;
				} else
					try {
						vv = BeanHelper.getLinkProperty(o, sp[1]).toString();
					} catch (Exception ex) {
						vv = "";
					}
			} else {
				Object o = pageContext.findAttribute(bw);
				if (o != null)
					vv = o + "";
				else {
					if (def != null)
						vv = def;
				}
			}
			// Example: "{$bean.user.name$}" with user.name "Li" becomes "Li", and the scan
			// continues after it.
			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
			i += vv.length();
		}

		return ret;
	}

	@Override
	public int doEndTag() throws JspException {
		// def is expanded first, so the later expansions of dir and name use the expanded
		// fallback; these assignments overwrite the attribute fields until the reset below.
		if (this.def != null)
			this.def = format(this.def);
		if (this.dir != null)
			this.dir = format(this.dir);
		String fn = format(this.name);
		try {
			if ("fixed".equals(type)) {
				if (this.name != null) {
					if (this.dir != null)
						fn = this.dir + "/" + fn;
					// Both the raw and the URL-decoded forms are checked so that an encoded ".."
					// segment is also caught; "a/../../x" reaches depth -1 and is rejected.
					if (leavesBase(fn) || leavesBase(decodePath(fn)))
						throw new ServletException("invalid webpart path: " + fn);
					include(pageContext.getRequest(), pageContext
							.getResponse(), "/WEB-INF/views/webparts/" + fn
							+ ".jsp", pageContext.getOut(), true);
				}
			} else if ("absolute".equals(type)) {
				if (this.name != null) {
					if (this.dir != null) {
						// Avoids a double slash when dir already ends with "/".
						if (dir.charAt(dir.length() - 1) == '/')
							fn = this.dir + "" + fn;
						else
							fn = this.dir + "/" + fn;
					}
					if (!fn.endsWith(".jsp"))
						fn = fn + ".jsp";
					include(pageContext.getRequest(), pageContext
							.getResponse(), fn, pageContext.getOut(), true);
				}
			}
		} catch (Exception e) {
			// The error text combines dir, name and the exception message, HTML-escaped.
			try {
				pageContext.getOut().print(
						"<span style=\"color:#f00\">[INCLUDE-ERROR] " + XML.esHTML(dir
								+ name + e.getMessage()) + "</span>");
			} catch (IOException e1) {
			}
			try {
				// The full stack trace is added only when the "print.webpart.error" setting is
				// "true" in any case or "1".
				String sc = Sys.SC("print.webpart.error");
				if ("true".equalsIgnoreCase(sc) || "1".equals(sc)) {
					ByteArrayOutputStream byo = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(byo);
					e.printStackTrace(ps);
					String s = byo.toString();
					pageContext.getOut().print(
							"<span style=\"color:#f00\"><strong>[INCLUDE-ERROR]</strong> <pre>"
									+ s + "</pre></span>");
					try {
						byo.close();
					} catch (Exception ec) {
					}
				}
			} catch (Throwable ec) {
			}
		}
		// Runs after both success and error, so a reused handler starts from the defaults.
		name = null;
		dir = null;
		def = null;
		type = "fixed";
		return super.doEndTag();
	}

	public int doStartTag() throws JspException {
		return super.doStartTag();
	}

	/*
	 * 判断相对路径是否跳出所在文件夹。
	 */
	private static boolean leavesBase(String relPath) {
		if (relPath == null)
			return false;
		String[] parts = relPath.replace('\\', '/').split("/");
		int depth = 0;
		for (String p : parts) {
			if (p.length() == 0 || ".".equals(p))
				continue;
			if ("..".equals(p)) {
				if (--depth < 0)
					return true;
			} else
				depth++;
		}
		return false;
	}

	/**
	 * If decoding fails the path is returned unchanged; note that decoding also turns "+" into a
	 * space.
	 */
	private static String decodePath(String path) {
		try {
			return URLDecoder.decode(path, "UTF-8");
		} catch (Exception e) {
			return path;
		}
	}

	/*
	 * 包含文件。
	 */
	private static void include(ServletRequest request,
			ServletResponse response, String path, JspWriter out, boolean flush)
			throws IOException, ServletException {
		// Flushing keeps earlier page output ahead of the included output; a BodyContent is not
		// flushed because its flush is not allowed and throws.
		if (flush && !(out instanceof BodyContent))
			out.flush();
		RequestDispatcher rd = request.getRequestDispatcher(path);
		rd.include(request, new ServletResponseWrapperForWebPartInclude(
				response, out));
	}

	/**
	 * 默认指定文字,当取不到bean或属性值的时候使用
	 */
	public String getDef() {
		return def;
	}

	/**
	 * 默认指定文字,当取不到bean或属性值的时候使用
	 * @param def
	 */
	public void setDef(String def) {
		this.def = def;
	}

	/**
	 * 模板类型：fixed(固定存放的文件夹，即/WEB-INF/views/webparts/）、absolute（绝对路径）
	 */
	public String getType() {
		return type;
	}

	/**
	 * 模板类型：fixed(固定存放的文件夹，即/WEB-INF/views/webparts/）、absolute（绝对路径）
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

}
