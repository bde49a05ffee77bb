/*
 * Expands {$PREFIX.name$} placeholders in page strings. format runs RequestUtil.format first, then
 * replaces bean tokens, then runs the MSG, SC, GC, APPC, AUTOSC, GSD and USERSC passes, and
 * finally the QS pass. formatEscapeHTML follows the same chain but uses the escaping variants for
 * the first RequestUtil step and the QS step. Each pass scans for its own prefix and substitutes a
 * looked-up value, or an empty string when the value is missing. getObject formats a dotted path,
 * then resolves its first segment as a scoped attribute and the rest as a bean path.
 */
package zt.verip.web.tags;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.ConfigManager;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.IUserConfig;
import zt.verip.commons.util.StringHelper;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripAppConfigFactory;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.config.xml.OMSConfig;
import zt.verip.web.jsp.RequestUtil;

final class PageFormat {
	/**
	 * 格式化GET参数，标签如：@{$bean.xxxx$}
	 * 
	 * @param pageContext
	 *            页面上下文
	 * @param v
	 *            格式字符串
	 * @return
	 */
	public static String format(PageContext pageContext, String v) {
		if (v == null)
			return null;
		String ret = RequestUtil.format(pageContext, v);
		int i = -1;
		int j = -1;

		// bean.xxxx
		String st = "{$bean.";
		String ed = "$}";

		// The next search starts after the inserted text because i is advanced by its length, so
		// substituted values are not rescanned. For example, a token at i=5 replaced by "Bob"
		// resumes the search at 8.
		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st, i)) {
			j = ret.indexOf(ed, i);

			// With no closing "$}" after the opener, the scan stops and the rest of the string is
			// left as it is.
			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			// Splits at the first dot only, so "user.addr.city" reads the attribute "user" and
			// resolves "addr.city" on it. A token with no dot is looked up whole as an attribute
			// and printed with toString.
			String[] sp = bw.split("\\.", 2);
			String vv = "";

			if (sp == null || sp.length != 2 || sp[0] == null
					|| sp[1] == null) {
				Object o = pageContext.findAttribute(bw);
				if (o != null) {
					vv = "" + o;
				}
			} else {
				Object o = pageContext.findAttribute(sp[0]);
				if (o == null) {
					vv = "";
				} else {
					try {
						Object k = BeanHelper.getExtObject(sp[1],
								VeripRequestContext.getContext(pageContext),
								o);
						if (k != null)
							vv = k.toString();
						else
							vv = "";
					} catch (Exception e) {
						vv = "";
					}
				}
			}

			// Any lookup failure above leaves vv empty, so the token is removed rather than kept.
			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
			i += vv.length();
		}
		// The order matters, because text inserted by an earlier pass is still scanned by every
		// later pass.
		ret = message(pageContext, ret);
		ret = config(pageContext, ret);
		ret = globalconfig(pageContext, ret);
		ret = appconfig(pageContext, ret);
		ret = config_auto(pageContext, ret);
		ret = globalsetting(pageContext, ret);
		ret = config_auto_user(pageContext, ret);

		ret = querystrings(pageContext, ret);
		return ret;
	}

	/**
	 * 格式化GET参数，标签如：@{$bean.xxxx$}
	 * 
	 * @param pageContext
	 *            页面上下文
	 * @param v
	 *            格式字符串
	 * @return
	 */
	public static String formatEscapeHTML(PageContext pageContext, String v) {
		if (v == null)
			return null;
		String ret = RequestUtil.formatEscapeHTML(pageContext, v);
		int i = -1;
		int j = -1;

		// bean.xxxx
		String st = "{$bean.";
		String ed = "$}";

		// Same bean scan as format; only the initial RequestUtil step and the final QS step
		// differ.
		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st, i)) {
			j = ret.indexOf(ed, i);

			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			String[] sp = bw.split("\\.", 2);
			String vv = "";

			if (sp == null || sp.length != 2 || sp[0] == null
					|| sp[1] == null) {
				Object o = pageContext.findAttribute(bw);
				if (o != null) {
					vv = "" + o;
				}
			} else {
				Object o = pageContext.findAttribute(sp[0]);
				if (o == null) {
					vv = "";
				} else {
					try {
						Object k = BeanHelper.getExtObject(sp[1],
								VeripRequestContext.getContext(pageContext),
								o);
						if (k != null)
							vv = k.toString();
						else
							vv = "";
					} catch (Exception e) {
						vv = "";
					}
				}
			}

			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
			i += vv.length();
		}

		ret = message(pageContext, ret);
		ret = config(pageContext, ret);
		ret = globalconfig(pageContext, ret);
		ret = appconfig(pageContext, ret);

		ret = config_auto(pageContext, ret);
		ret = globalsetting(pageContext, ret);
		ret = config_auto_user(pageContext, ret);

		ret = querystringsEscapeHTML(pageContext, ret);

		return ret;
	}

	public static String querystringsEscapeHTML(PageContext pageContext,
			String v) {
		// Same token grammar and lookups as querystrings, but names and values are HTML-escaped
		// through XML.esHTML.
		if (v == null)
			return null;
		String ret = v;
		int i = -1;
		int j = -1;

		String st = "{$QS.";
		String ed = "$}";

		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st, i)) {
			j = ret.indexOf(ed, i);

			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			String vv = "";
			if (bw != null && !"".equals(bw)) {
				String[] ie = bw.split("::", 2);
				// "{$QS.cmd::nm$}" includes cmd and excludes nm, and a single part "{$QS.nm$}" is
				// treated as exclusions only. An empty "{$QS.$}" copies every parameter.
				if (ie.length == 2)
					vv = getQs(((HttpServletRequest) (pageContext.getRequest())),
							ie[0], ie[1], true);
				else if (ie.length == 1)
					vv = getQs(((HttpServletRequest) (pageContext.getRequest())),
							null, ie[0], true);

			} else
				vv = getQs(((HttpServletRequest) (pageContext.getRequest())),
						null, null, true);
			if (vv == null)
				vv = "";
			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
			i += vv.length();
		}

		return ret;
	}

	public static String querystrings(PageContext pageContext, String v) {
		// For example, with params cmd=a, nm=b and x=1, "{$QS.cmd::nm$}" becomes "cmd=a&x=1".
		if (v == null)
			return null;
		String ret = v;
		int i = -1;
		int j = -1;

		String st = "{$QS.";
		String ed = "$}";

		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st, i)) {
			j = ret.indexOf(ed, i);

			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			String vv = "";
			if (bw != null && !"".equals(bw)) {
				String[] ie = bw.split("::", 2);
				if (ie.length == 2)
					vv = getQs(((HttpServletRequest) (pageContext.getRequest())),
							ie[0], ie[1], false);
				else if (ie.length == 1) {

					vv = getQs(((HttpServletRequest) (pageContext.getRequest())),
							null, ie[0], false);
				}

			} else
				vv = getQs(((HttpServletRequest) (pageContext.getRequest())),
						null, null, false);
			if (vv == null)
				vv = "";
			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
			i += vv.length();
		}

		return ret;
	}

	// method.formAction=cm/deviceApply.do::nm,numid
	/**
	 * 
	 * 
	 * @param req
	 * @param inc
	 *            :使用逗号隔开需要恢复到URL参数中去的request值 ex: cmd,nm,scmd
	 * @param exc
	 *            :需要排除的参数
	 * @return
	 */
	static String getQs(HttpServletRequest req, String inc, String exc,
			boolean escape) {
		// Builds "name=value" pairs: the included names first, even when absent from the request
		// (empty value), then every other request parameter not excluded.
		DataList<String> qs = new DataList<String>();
		LinkedHashSet<String> incx = getHash(inc);
		LinkedHashSet<String> excx = getHash(exc);

		for (String nm : incx) {
			try {
				String v = Sys.vg(req, nm);
				if (v == null)
					v = "";
				qs.add((escape ? XML.esHTML(nm) : nm) + "=" + (escape ? XML.esHTML(v) : v));
			} catch (Throwable t) {
				// A failure on one parameter only drops that pair.
				;
			}
		}
		Enumeration<?> ns = req.getParameterNames();
		while (ns.hasMoreElements()) {
			String nm = (String) ns.nextElement();

			try {
				// Included names are skipped here because the first loop already added them.
				if (!excx.contains(nm) && !incx.contains(nm)) {
					String v = Sys.vg(req, nm);
					if (v == null)
						v = "";

					qs.add((escape ? XML.esHTML(nm) : nm) + "=" + (escape ? XML.esHTML(v) : v));
				}
			} catch (Throwable t) {
				;
			}
		}
		// Sorting the pairs makes the output independent of parameter order, so the included names
		// do not stay first.
		Collections.sort(qs);
		return qs.join("&");
	}

	/**
	 * Parses a comma list into a trimmed, ordered set without blanks or duplicates: " a, ,b,a "
	 * gives {a, b}. Null or blank input gives an empty set.
	 */
	static LinkedHashSet<String> getHash(String v) {
		LinkedHashSet<String> h = new LinkedHashSet<String>();

		if (v == null || "".equals(v.trim()))
			return h;

		String[] vs = v.trim().split(",");
		for (String k : vs) {
			if (k == null || "".equals(k.trim())) {
				continue;
			}

			h.add(k.trim());
		}

		return h;
	}

	public static String globalsetting(PageContext pageContext, String v) {

		if (v == null)
			return null;

		String ret = v;
		int i = -1;
		int j = -1;

		String st = "{$GSD.";
		String ed = "$}";

		// Unlike the bean and QS passes, the search restarts at index 0 each time, so the loop
		// ends only once the $replace step removes the matched token text. The SC, GC, APPC,
		// AUTOSC, USERSC and MSG passes use the same scheme.
		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st)) {
			j = ret.indexOf(ed, i);

			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			String vv = "";
			if (bw != null)
				vv = Sys.getSetting(bw);
			if (vv == null)
				vv = "";
			ret = StringHelper.$replace(ret, st + bw + ed, vv);
		}

		return ret;
	}

	public static String config_auto(PageContext pageContext, String v) {
		if (v == null)
			return null;

		String ret = v;
		int i = -1;
		int j = -1;

		String st = "{$AUTOSC.";
		String ed = "$}";

		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st)) {
			j = ret.indexOf(ed, i);

			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			String vv = "";
			if (bw != null)
				vv = ConfigManager
						.getInstance().getSysconfig().get(bw);
			if (vv == null)
				vv = "";
			ret = StringHelper.$replace(ret, st + bw + ed, vv);
		}

		return ret;
	}

	public static String config_auto_user(PageContext pageContext, String v) {
		HttpServletRequest request = (HttpServletRequest) pageContext
				.getRequest();
		if (v == null)
			return null;
		// For an anonymous request, or one with no login UID, the input is returned with any
		// USERSC tokens left in place, not blanked.
		if (!Sys.isLogin(request)) {
			return v;
		}
		String ret = v;
		int i = -1;
		int j = -1;

		String st = "{$USERSC.";
		String ed = "$}";

		String userName = Sys
				.getLoginUID(request);
		if (userName == null || "".equals(userName)) {
			return v;
		}
		// The user's config is fetched once per call and reused for every token.
		IUserConfig uc = ConfigManager
				.getInstance().getUserConfig(userName);

		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st)) {
			j = ret.indexOf(ed, i);

			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			String vv = "";
			if (bw != null)
				vv = uc.get(bw);
			if (vv == null)
				vv = "";
			ret = StringHelper.$replace(ret, st + bw + ed, vv);
		}

		return ret;
	}

	public static String message(PageContext pageContext, String v) {
		if (v == null)
			return null;

		String ret = v;
		int i = -1;
		int j = -1;

		String st = "{$MSG.";
		String ed = "$}";

		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st)) {
			j = ret.indexOf(ed, i);

			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			String vv = "";
			if (bw != null) {
				// MSG tokens fall back to their key through MsgFormat, so "{$MSG.btn.ok$}" becomes
				// "btn.ok" when no message exists.
				vv = MsgFormat.format(
						((HttpServletRequest) pageContext.getRequest()), bw);
			}

			ret = StringHelper.$replace(ret, st + bw + ed, vv);
		}

		return ret;
	}

	public static String config(PageContext pageContext, String v) {
		if (v == null)
			return null;

		String ret = v;
		int i = -1;
		int j = -1;

		String st = "{$SC.";
		String ed = "$}";

		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st)) {
			j = ret.indexOf(ed, i);

			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			String vv = "";
			if (bw != null) {
				// SC tokens are read from SystemConfig properties.
				vv = SystemConfig.getInstance().getPropertyValue(bw);
			}
			if (vv == null)
				vv = "";

			ret = StringHelper.$replace(ret, st + bw + ed, vv);
		}

		return ret;
	}

	public static String globalconfig(PageContext pageContext, String v) {
		if (v == null)
			return null;

		String ret = v;
		int i = -1;
		int j = -1;

		String st = "{$GC.";
		String ed = "$}";

		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st)) {
			j = ret.indexOf(ed, i);

			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			String vv = "";
			if (bw != null) {
				// GC tokens are read from OMSConfig properties.
				vv = OMSConfig.getInstance().getProperty(bw);
			}
			if (vv == null)
				vv = "";

			ret = StringHelper.$replace(ret, st + bw + ed, vv);
		}

		return ret;
	}

	public static String appconfig(PageContext pageContext, String v) {
		if (v == null)
			return null;

		String ret = v;
		int i = -1;
		int j = -1;

		String st = "{$APPC.";
		String ed = "$}";

		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st)) {
			j = ret.indexOf(ed, i);

			if (j <= 0) {
				break;
			}

			String bw = ret.substring(i + st.length(), j);
			String vv = "";
			if (bw != null) {
				// The syntax is "{$APPC.app#key$}", which reads key from the config named app.
				// Without "#", mid[1] throws, and the catch leaves the value empty.
				String[] mid = bw.split("#", 2);
				try {
					vv = VeripAppConfigFactory.getInstance().getConfig(mid[0])
							.getString(mid[1]);
				} catch (Exception ex) {
					;
				}
			}
			if (vv == null)
				vv = "";
			ret = StringHelper.$replace(ret, st + bw + ed, vv);
		}

		return ret;
	}

	public static Object getObject(PageContext pageContext, String scope,
			String links) {
		Object o = null;

		// The path is formatted first, so tokens may build the attribute name or the property
		// path.
		links = format(pageContext, links);
		String[] vp = links.split("\\.", 2);
		if (vp != null && vp.length == 2) {
			o = get(pageContext, scope, vp[0]);
			o = BeanHelper.getExtObject(vp[1], o);
		} else if (vp != null && vp.length == 1) {
			o = get(pageContext, scope, links);
		}

		return o;
	}

	public static Object getObject(PageContext pageContext, String links) {
		// "page" is not matched in get, so it falls to findAttribute and searches every scope.
		return getObject(pageContext, "page", links);
	}

	@SuppressWarnings("deprecation")
	private static Object get(PageContext pageContext, String scope, String name) {
		Object o = null;

		if ("request".equalsIgnoreCase(scope)) {
			o = pageContext.getRequest().getAttribute(name);
		} else if ("req".equalsIgnoreCase(scope)) {
			o = RequestUtil.read(name, pageContext.getRequest());
		} else if ("session".equalsIgnoreCase(scope)) {
			o = pageContext.getSession().getAttribute(name);
		} else {
			o = pageContext.findAttribute(name);
		}

		return o;
	}

}
