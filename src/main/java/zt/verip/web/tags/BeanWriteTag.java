/*
 * JSP tag that resolves a link expression to a value and prints it or, for URL formats, downloads,
 * redirects to or includes the target. doEndTag does all the work: the link prefix picks the
 * branch (###, ##, #GSD:, #, a URL: format, or a bean path looked up by scope). For bean paths,
 * form or a named formatter turns the value into text, then optional [OBJ] expansion through
 * cached templates, the def fallback and an rleft/rright replacement follow. The finally block of
 * doEndTag resets every attribute except link, so a reused instance starts from defaults.
 */
package zt.verip.web.tags;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.DateTimeUtil;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.NumberHelper;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.IStringFormat;
import zt.verip.web.core.StringFormatFactory;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.jsp.RequestUtil;
import zt.verip.web.jsp.StringUtil;

/**
 * Bean值输出标签
 * 
 */
public class BeanWriteTag extends TagSupport {

	private static final long serialVersionUID = 8473362253823823461L;

	/**
	 * Expression naming what to print; its prefix selects the branch in doEndTag. It is not reset
	 * after use, and a null link throws inside doEndTag, where the catch-all swallows it, so
	 * nothing is printed.
	 */
	private String link = null;

	/**
	 * Where get looks up the bean: request attributes, req for a value read through
	 * RequestUtil.read, session, or any other value for a search of all scopes.
	 */
	private String scope = "page";

	/**
	 * A URL: prefix or a FORMATER:/FMT: prefix changes the branch taken; otherwise form uses it as
	 * a date, number, zero-pad, cutindex or cut pattern.
	 */
	private String format = null;

	/**
	 * Printed when the resolved bean output is null or blank, and as the fallback for an empty
	 * #GSD: setting.
	 */
	private String def = "";

	/**
	 * When false, form escapes angle brackets and quotes in its result.
	 */
	private boolean html = false;

	/**
	 * When true, [OBJ]...[/OBJ] blocks in the bean output are expanded into templates by
	 * formatUBB.
	 */
	private boolean ubb = false;

	/**
	 * Page-formatted string form of html; 1, true or yes turns html on, but it never turns html
	 * off.
	 */
	private String fhtml = null;

	private String fubb = null;

	/**
	 * Text replaced by rright in the bean output, only when both it and the output are non-empty.
	 */
	private String rleft = null;

	private String rright = null;

	/**
	 * Template text keyed by template name, shared by all instances and filled lazily by getTemp.
	 */
	static HashMap<String, String> temps = new HashMap<String, String>();

	/**
	 * Reads WEB-INF/templates/<type>.htm under app.path once and caches it. Names containing ..
	 * are refused with null; if reading throws, the empty string is returned and nothing is
	 * cached, so the next call tries again.
	 */
	static String getTemp(String type) {
		if (type == null || type.contains("..")) {
			return null;
		}
		if (temps.containsKey(type)) {
			return temps.get(type);
		}
		String s = "";
		try {
			s = IO.readToString(Sys.get("app.path") + "/" + "WEB-INF/templates/" + type + ".htm");
			if (s != null) {
				temps.put(type, s);
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Turns a type;width;height;auto;url spec into template markup. &nbsp; is stripped first and
	 * the split is limited to five fields, so the url may itself contain semicolons. A missing or
	 * empty field or an unknown template gives the empty string. Example: v;320;240;1;a.mp4 loads
	 * template v and fills OBJECT_WIDTH 320, OBJECT_HEIGHT 240, OBJECT_AUTO 1 and OBJECT_URL
	 * a.mp4.
	 */
	public String replaceHtml(String prop) {
		if (prop == null) {
			return "";
		}
		String p = StringHelper.$replace(prop, "&nbsp;", "");
		String[] ps = p.split(";", 5);
		if ((ps.length != 5) || (!StringHelper.hasLength(ps[0])) || (!StringHelper.hasLength(ps[1])) || (!StringHelper.hasLength(ps[2])) || (!StringHelper.hasLength(ps[3]))
		    || (!StringHelper.hasLength(ps[4]))) {
			return "";
		}
		String s = getTemp(ps[0]);
		if (s == null) {
			return "";
		}
		s = StringHelper.$replace(s, "OBJECT_WIDTH", ps[1]);
		s = StringHelper.$replace(s, "OBJECT_HEIGHT", ps[2]);
		s = StringHelper.$replace(s, "OBJECT_AUTO", ps[3]);
		s = StringHelper.$replace(s, "OBJECT_URL", ps[4]);
		return s;
	}

	/**
	 * Copies text up to each [OBJ], replaces the block through replaceHtml and continues after
	 * [/OBJ]; a null input stays null.
	 */
	public String formatUBB(String vv) {
		if (vv == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int pos = vv.indexOf("[OBJ]");
		int j = pos;
		while (pos >= 0) {
			sb.append(vv.substring(0, pos));
			j = vv.indexOf("[/OBJ]", pos);
			if (j > pos) {
				// Offsets 5 and 6 are the lengths of [OBJ] and [/OBJ]. Example: a[OBJ]x[/OBJ]b
				// appends a, then replaceHtml(x), then goes on with b.
				sb.append(this.replaceHtml(vv.substring(pos + 5, j)));
				vv = vv.substring(j + 6);
			} else {
				// 没有结束标记，保留剩余文本
				vv = vv.substring(pos);
				break;
			}
			pos = vv.indexOf("[OBJ]");
		}
		sb.append(vv);
		return sb.toString();
	}

	/**
	 * True only for a string that parses as a non-negative int; anything else, including null,
	 * gives false.
	 */
	protected boolean isIndex(String v) {
		try {
			int i = Integer.parseInt(v);
			if (i < 0) {
				return false;
			}
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns SKIP_PAGE only after a download or redirect, otherwise TagSupport's result. Any
	 * Throwable is swallowed and printed only in debug mode, so a failing tag stops writing and
	 * the page continues.
	 */
	public int doEndTag() throws JspException {
		Object o = null;
		Object v = null;
		try {
			// fhtml and fubb can only switch escaping or UBB on; html and ubb stay true if already
			// set.
			if (this.fhtml != null) {
				this.fhtml = PageFormat.formatEscapeHTML(pageContext, this.fhtml);
				boolean vfhtml = "1".equals(fhtml) || "true".equals(fhtml) || "yes".equals(fhtml);
				this.html = this.html || vfhtml;
			}
			if (this.fubb != null) {
				this.fubb = PageFormat.formatEscapeHTML(pageContext, this.fubb);
				boolean vfubb = "1".equals(fubb) || "true".equals(fubb) || "yes".equals(fubb);
				this.ubb = this.ubb || vfubb;
			}
			if (this.format != null) {
				this.format = PageFormat.format(pageContext, this.format);
			}

			// Test order matters: ### must come before ##, and both before #GSD: and #, since each
			// of them also starts with #.
			if (link.startsWith("###")) {
				// ### formats up to three times, so a value that itself holds page expressions is
				// expanded two more levels; ## below expands twice.
				String value = PageFormat.format(pageContext, link.substring(3));
				if (value != null) {
					value = PageFormat.format(pageContext, value);
				}
				if (value != null) {
					value = PageFormat.format(pageContext, value);
				}
				if (value == null) {
					value = "";
				}
				pageContext.getOut().print(this.form(value));
			} else if (link.startsWith("##")) {
				String value = PageFormat.format(pageContext, link.substring(2));
				if (value != null) {
					value = PageFormat.format(pageContext, value);
				}
				if (value == null) {
					value = "";
				}
				pageContext.getOut().print(this.form(value));
			} else if (link.startsWith("#GSD:")) {
				String value = PageFormat.format(pageContext, link.substring(5));
				if (value == null) {
					value = "";
				}
				// The formatted text is used as a setting name, and an empty setting falls back to
				// def. This output does not go through form, so no format or escaping applies.
				value = Sys.getSetting(value);
				if (value == null || "".equals(value)) {
					value = PageFormat.formatEscapeHTML(pageContext, this.def);
				}
				pageContext.getOut().print(value);
			} else if (link.startsWith("#")) {
				String value = PageFormat.format(pageContext, link.substring(1));
				if (value == null) {
					value = "";
				}
				pageContext.getOut().print(this.form(value));
			} else if (format != null && format.startsWith("URL:")) {
				format = PageFormat.format(pageContext, format);
				String url = PageFormat.format(pageContext, link);
				HttpServletResponse response = (HttpServletResponse) (HttpServletResponse) pageContext.getResponse();
				HttpServletRequest request = (HttpServletRequest) (HttpServletRequest) pageContext.getRequest();
				if (this.format.startsWith("URL:download:")) {
					response.setContentType("application/x-download");
					// The extension is the text after the last dot; with no dot, lastIndexOf gives
					// -1 and the whole URL becomes the extension.
					String ext = url.substring(url.lastIndexOf(".") + 1);
					String name = null;
					try {
						// Example: format URL:download:report and url files/a.pdf send the file as
						// report.pdf; an empty name becomes unknown-name.
						name = format.substring("URL:download:".length());
					} catch (Exception ex) {
					}
					if (name == null || "".equals(name)) {
						name = "unknown-name";
					}
					response.addHeader("Content-Disposition", "attachment;filename=" + URLEncoder.encode(name + "." + ext, "utf-8"));
					// Absolute http, https and ftp URLs are redirected; any other path gets a
					// leading slash and is forwarded inside the application.
					if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0 || url.indexOf("ftp://") == 0) {
						response.sendRedirect(url);
					} else {
						url = "/" + url;
						request.getRequestDispatcher(url).forward(request, response);
					}
					// SKIP_PAGE stops the rest of the page once the response has been handed on.
					return SKIP_PAGE;
				} else if (this.format.startsWith("URL:redirect")) {
					response.sendRedirect(url);
					return SKIP_PAGE;
				} else if (this.format.startsWith("URL:include")) {
					// Only paths inside the application are included; absolute URLs print a
					// message instead.
					if (url.indexOf("http://") == 0 || url.indexOf("https://") == 0 || url.indexOf("ftp://") == 0) {
						pageContext.getOut().print("Can not include: " + url);
					} else {
						url = "/" + url;
						try {
							// Include failures are ignored, leaving whatever output was already
							// written.
							include(pageContext.getRequest(), pageContext.getResponse(), url, pageContext.getOut(), true);
						} catch (Exception ex) {
						}
					}
				}
			} else {
				// The link is formatted twice, then split at its first dot into bean name and
				// property path; user.dept.name gives bean user and path dept.name.
				this.link = PageFormat.format(pageContext, link);
				this.link = PageFormat.format(pageContext, this.link);
				String[] vp = this.link.split("\\.", 2);
				if (vp != null && vp.length == 2) {
					// get finds the bean by scope, and BeanHelper resolves the remaining path
					// against it.
					o = get(vp[0]);
					v = BeanHelper.getExtObject(vp[1], VeripRequestContext.getContext(pageContext), o);
				} else if (vp != null && vp.length == 1) {
					o = get(this.link);
					v = o;
				}
				String vv = null;
				// FORMATER:name:params or FMT:name:params passes the raw value to a named
				// IStringFormat from the factory, with the text after the second colon as params;
				// FMT:money:2 uses formatter money with params 2.
				if (format != null && (format.startsWith("FORMATER:") || format.startsWith("FMT:"))) {
					String formaterClz = null;
					if (format.startsWith("FORMATER:")) {
						formaterClz = format.substring(9);
					} else if (format.startsWith("FMT:")) {
						formaterClz = format.substring(4);
					} else {
						formaterClz = format;
					}

					String params = null;
					int pos = formaterClz.indexOf(':');
					if (pos > 0) {
						try {
							params = formaterClz.substring(pos + 1);
						} catch (Exception ex) {
						}
						formaterClz = formaterClz.substring(0, pos);
					}

					IStringFormat formatter = StringFormatFactory.getInstance().getBean(formaterClz);
					if (formatter != null) {
						vv = formatter.format(v, pageContext.getRequest(), pageContext.getResponse(), params);
					} else {
						// An unknown formatter name prints an error marker with the value instead
						// of failing.
						vv = ("ERROR/Formatter/" + formaterClz + "/V:" + v);
					}
				} else {
					vv = this.form(v);
				}
				// UBB expansion runs after form's escaping, so the inserted template markup is not
				// escaped.
				if (ubb) {
					vv = formatUBB(vv);
				}
				// A null or whitespace-only result falls back to def, passed through
				// PageFormat.formatEscapeHTML.
				vv = (vv == null || "".equalsIgnoreCase(vv.trim())) ? PageFormat.formatEscapeHTML(pageContext, this.def) : vv;

				try {
					// A null rright becomes empty, so matches of rleft are deleted; rleft , with
					// rright ; turns 1,2 into 1;2.
					this.rleft = PageFormat.format(pageContext, this.rleft);
					this.rright = PageFormat.formatEscapeHTML(pageContext, this.rright);
					this.rright = (this.rright == null) ? "" : this.rright;
					if (this.rleft != null && vv != null && !"".equals(this.rleft) && !"".equals(vv)) {
						vv = StringHelper.$replace(vv, this.rleft, this.rright);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pageContext.getOut().print(vv);
			}
		} catch (Throwable e) {
			if (GlobalContext.getInstance().isDebug()) {
				e.printStackTrace();
			}
		} finally {
			// Attributes return to defaults for the next use of this instance; link stays as set.
			this.scope = "page";
			this.format = null;
			this.def = "";
			this.rleft = null;
			this.rright = null;
			this.ubb = false;
			this.html = false;
			this.fhtml = null;
			this.fubb = null;
		}
		return super.doEndTag();
	}

	/**
	 * Flushes pending page output first, unless writing into a body buffer, so included content
	 * appears after it; the dispatcher writes through a wrapper built from the response and the
	 * JSP writer.
	 */
	private static void include(ServletRequest request, ServletResponse response, String path, JspWriter out, boolean flush) throws IOException, ServletException {
		if (flush && !(out instanceof BodyContent)) {
			out.flush();
		}
		RequestDispatcher rd = request.getRequestDispatcher(path);
		rd.include(request, new ServletResponseWrapperForWebPartInclude(response, out));
	}

	/**
	 * Expands {$bean.name$} or {$bean.name.path$} placeholders after RequestUtil.format, looking
	 * each bean up across all scopes. A missing bean or a failing property gives empty text;
	 * ab{$bean.n$}cd with attribute n set to 5 becomes ab5cd.
	 */
	protected String format(String v) {
		if (v == null) {
			return null;
		}
		String ret = RequestUtil.format(this.pageContext, v);
		int i = -1;
		int j = -1;
		String st = "{$bean.";
		String ed = "$}";
		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st, i)) {
			j = ret.indexOf(ed, i);
			// An unclosed placeholder stops expansion and leaves the rest as it is.
			if (j <= 0) {
				break;
			}
			String bw = ret.substring(i + st.length(), j);
			String[] sp = bw.split("\\.", 2);
			String vv = "";
			if (sp != null && sp.length == 2 && sp[0] != null && sp[1] != null) {
				Object o = pageContext.findAttribute(sp[0]);
				if (o == null) {
					vv = "";
				} else {
					try {
						vv = BeanHelper.getLinkProperty(o, sp[1]).toString();
					} catch (Exception e) {
						vv = "";
					}
				}
			} else {
				Object o = pageContext.findAttribute(bw);
				if (o != null) {
					vv = "" + o;
				}
			}
			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
			// Searching resumes after the inserted text, so a value that contains {$bean. is not
			// expanded again.
			i += vv.length();
		}
		return ret;
	}

	/**
	 * Converts a value to output text. With no format it is plain toString; otherwise the first
	 * matching rule wins, in the order Date, Calendar, appendzero, Number, cutindex, cut. A format
	 * matching none of them leaves the result null. A null value gives the empty string.
	 */
	private String form(Object v) {
		if (v == null) {
			return "";
		}
		String v1 = null;

		if (this.format != null && !"".equals(this.format.trim())) {
			this.format = PageFormat.format(pageContext, this.format);
			if (v instanceof Date) {
				v1 = DTM.dateFormat(this.format, (Date) v);
			} else if ((v instanceof Calendar)) {
				v1 = DateTimeUtil.dateFormat(this.format, (Calendar) v);
			} else if ((this.format.startsWith("@appendzero")) || (this.format.startsWith("#appendzero"))) {
				try {
					String vs = v + "";
					int len = vs.length();
					String f = format.substring(11);
					int dp = Integer.parseInt(f);
					if (len < dp) {
						for (int i = 0; i < dp - len; i++) {
							vs = "0" + vs;
						}
					}
					v1 = vs;
				} catch (Exception e) {
					v1 = (v + "");
				}
			} else if (v instanceof Number) {
				// Numbers go through their decimal string to NumberHelper, so this rule takes
				// every remaining format for a Number, cut patterns included.
				v1 = (NumberHelper.format(Double.valueOf(v + "").doubleValue(), this.format) + "");
			} else if ((this.format.startsWith("@cutindex")) || (this.format.startsWith("#cutindex"))) {
				try {
					String f = format.substring(9);
					String[] ff = f.split(",");
					if (ff.length == 1) {
						int si = Integer.parseInt(ff[0]);
						String vs = v + "";
						int len = vs.length();
						if (si < len) {
							v1 = vs.substring(si);
						} else {
							v1 = vs;
						}
					} else {
						int ei = Integer.parseInt(ff[1]);
						int si = Integer.parseInt(ff[0]);
						String vs = v + "";
						int len = vs.length();
						if (ei > si && ei <= len) {
							v1 = vs.substring(si, ei);
						} else {
							v1 = vs;
						}
					}
				} catch (Exception e) {
					v1 = (v + "");
				}
			} else if ((this.format.startsWith("@cut")) || (this.format.startsWith("#cut"))) {
				try {
					// This rewrites the format field itself, leaving only the length; @cut10:...
					// passes length 10 and suffix ... to StringUtil.cut.
					this.format = this.format.substring(4);
					String sufix = "";
					if (this.format.indexOf(":") > 0) {
						sufix = this.format.substring(this.format.indexOf(":") + 1);
						this.format = this.format.substring(0, this.format.indexOf(":"));
					}
					v1 = StringUtil.cut(v, Integer.parseInt(this.format), sufix);
				} catch (Exception e) {
					v1 = (v + "");
				}
			}
		} else {
			v1 = (v + "");
		}

		// Escaping runs last, so it also covers text produced by the format rules.
		if (!this.html) {
			v1 = StringHelper.$replace(v1, "<", "&lt;");
			v1 = StringHelper.$replace(v1, ">", "&gt;");
			v1 = StringHelper.$replace(v1, "\"", "&quot;");
			v1 = StringHelper.$replace(v1, "'", "&apos;");
		}

		return v1;
	}

	/**
	 * req reads through RequestUtil.read instead of attributes, and any unrecognised scope, the
	 * default page included, searches all scopes through findAttribute.
	 */
	private Object get(String name) {
		Object o = null;
		if ("request".equalsIgnoreCase(this.scope)) {
			o = pageContext.getRequest().getAttribute(name);
		} else if ("req".equalsIgnoreCase(this.scope)) {
			o = RequestUtil.read(name, this.pageContext.getRequest());
		} else if ("session".equalsIgnoreCase(this.scope)) {
			o = pageContext.getSession().getAttribute(name);
		} else {
			o = pageContext.findAttribute(name);
		}
		return o;
	}

	public String getFormat() {
		return this.format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public boolean isHtml() {
		return this.html;
	}

	public boolean getHtml() {
		return this.html;
	}

	public void setHtml(boolean html) {
		this.html = html;
	}

	public String getLink() {
		return this.link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getScope() {
		return this.scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getDef() {
		return this.def;
	}

	public void setDef(String def) {
		this.def = def;
	}

	public String getRleft() {
		return rleft;
	}

	public void setRleft(String rleft) {
		this.rleft = rleft;
	}

	public String getRright() {
		return rright;
	}

	public void setRright(String rright) {
		this.rright = rright;
	}

	public boolean isUbb() {
		return ubb;
	}

	public void setUbb(boolean ubb) {
		this.ubb = ubb;
	}

	public String getFhtml() {
		return fhtml;
	}

	public void setFhtml(String fhtml) {
		this.fhtml = fhtml;
	}

	public String getFubb() {
		return fubb;
	}

	public void setFubb(String fubb) {
		this.fubb = fubb;
	}
}
