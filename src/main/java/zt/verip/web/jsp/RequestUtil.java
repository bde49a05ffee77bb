package zt.verip.web.jsp;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.util.XML;

/**
 * Helpers for reading request parameters and filling placeholders from the
 * page, request and session.
 */
public class RequestUtil {

	/**
	 * The cast selects the HttpServletRequest overload rather than recursing. A request that is
	 * not an HttpServletRequest throws ClassCastException.
	 */
	public static String readParam(String name, ServletRequest request) {
		return readParam(name, (HttpServletRequest) request);
	}

	public static String read(String name, ServletRequest request) {
		return request.getParameter(name);
	}

	/**
	 * The charset is looked up in this order: the session attribute "system_charset", then the
	 * "lang.charset" setting, then "utf-8". getSession() with no argument creates a session when
	 * the request has none.
	 */
	public static String getCharset(HttpServletRequest request) {
		String charset = "utf-8";
		HttpSession session = request.getSession();
		if (session != null && session.getAttribute("system_charset") != null) {
			charset = (String) session.getAttribute("system_charset");
		}
		if (charset == null) {
			charset = VeripRuntimeConfig.getInstance().getValue("lang.charset");
		}
		// An empty charset from either source also falls back to "utf-8".
		if (charset == null || "".equals(charset))
			charset = "utf-8";
		return charset;
	}

	/**
	 * Reads a request parameter; an empty value is returned as null.
	 * 
	 * @param name
	 *            String
	 * @param request
	 *            HttpServletRequest
	 * @return String
	 */
	public static String readParam(String name, HttpServletRequest request) {
		String value = null;
		try {
			value = request.getParameter(name);
		} catch (Exception e) {
			// Any failure while reading the parameter is reported as an absent parameter.
			value = null;
		}
		// Callers never see "", so a blank field and a missing one look the same.
		return (value == null || "".equals(value)) ? null : value;
	}

	/**
	 * /format a String based on a HttpSession object。 e.g. {$session.Name}
	 * will be replaced by the session attribute "Name"
	 * 
	 * @param session
	 *            request part
	 * @param raw
	 *            original String
	 * @return formated String
	 */
	public static String format(HttpSession session, String raw) {
		if (raw == null)
			return null;
		if (session == null)
			return raw;
		String temp = raw;
		// Each pass restarts from the beginning of temp, so a "{$session." placeholder inside an
		// inserted value is expanded too.
		int pos = temp.indexOf("{$session.");
		int rightBlank = 0;
		while (pos != -1) {
			// find right blank
			rightBlank = temp.indexOf("}", pos + 8);
			if (rightBlank != -1) {
				String subStr = temp.substring(pos, rightBlank + 1);
				// substring(2) drops "{$" and the closing brace, so "{$session.Name}" gives
				// "session.Name", which splits into ["session", "Name"]. A name containing a dot
				// splits into more parts, finds no value, and the placeholder is removed.
				String se = subStr.substring(2, subStr.length() - 1);
				String[] vn = se.split("\\.");
				Object value = null;
				if (vn != null && vn.length == 2) {
					// 通过这里获取值
					value = session.getAttribute(vn[1]);
				}
				// A missing or null attribute removes the placeholder instead of leaving it in the
				// text.
				if (value != null) {
					// replace variable
					temp = temp.substring(0, pos) + value.toString()
							+ temp.substring(rightBlank + 1);
				} else {
					// simple cut subStr
					temp = temp.substring(0, pos) + temp.substring(rightBlank + 1);
				}
			} else {
				// Without a closing brace, the rest of the string is left as it is.
				break;
			}
			pos = temp.indexOf("{$session.");
		}
		return temp;
	}

	/**
	 * /format a String based on a HttpRequest object。 {$request.Name} will be
	 * replaced by the request attribute "Name"
	 * 
	 * @param request
	 *            request part
	 * @param raw
	 *            original String
	 * @return formated String
	 */
	public static String format(HttpServletRequest request, String raw) {
		if (raw == null)
			return null;
		if (request == null)
			return raw;
		String temp = raw;
		// Same rules as the session form, but reading request attributes: missing ones are
		// removed, a dotted name matches nothing, and scanning restarts from the start.
		int pos = temp.indexOf("{$request.");
		int rightBlank = 0;
		while (pos != -1) {
			rightBlank = temp.indexOf("}", pos + 8);
			if (rightBlank != -1) {
				String subStr = temp.substring(pos, rightBlank + 1);
				String se = subStr.substring(2, subStr.length() - 1);
				String[] vn = se.split("\\.");
				Object value = null;
				if (vn != null && vn.length == 2) {
					value = request.getAttribute(vn[1]);
				}
				if (value != null) {
					temp = temp.substring(0, pos) + value.toString()
							+ temp.substring(rightBlank + 1);
				} else {
					temp = temp.substring(0, pos) + temp.substring(rightBlank + 1);
				}
			} else {
				break;
			}
			pos = temp.indexOf("{$request.");
		}
		return temp;
	}

	/**
	 * /format a String based on a ServletRequest object。 {request.Name} will be
	 * replaced by the request parameter "Name"; {request.Name.Default} falls
	 * back to Default
	 * 
	 * @param request
	 *            request part
	 * @param raw
	 *            original String
	 * @return formated String
	 */
	public static String format(ServletRequest request, String raw) {
		if (raw == null)
			return null;
		if (request == null)
			return raw;
		String temp = raw;
		int pos = temp.indexOf("{request.");
		int rightBlank = 0;
		while (pos >= 0) {
			// Searching from pos + 8 stays inside the 9-character "{request." prefix, which holds
			// no "}", so the first closing brace after the name is found.
			rightBlank = temp.indexOf("}", pos + 8);
			if (rightBlank >= 0) {
				String subStr = temp.substring(pos, rightBlank + 1);
				// substring(2) drops "{r", so "{request.day.$date}" gives "equest.day.$date", and
				// only vn[1] and vn[2] are read. The limit of 3 keeps further dots in the default,
				// so "{request.x.1.5}" has the default "1.5".
				String se = subStr.substring(2, subStr.length() - 1);
				String[] vn = se.split("\\.", 3);
				String value = null;
				if (vn != null && (vn.length == 2 || vn.length == 3)) {
					value = RequestAdapter.getString(vn[1], (HttpServletRequest) request);
				}
				// The default is used only when the lookup gave null and a third part exists.
				if (value == null && vn.length == 3) {
					value = getDefault(vn[2]);
				}
				if (value != null) {
					temp = temp.substring(0, pos) + value + temp.substring(rightBlank + 1);
					// Scanning resumes after the inserted text, so a value that itself contains
					// "{request." is not expanded again, unlike the attribute forms.
					pos += value.length();
				} else {
					temp = temp.substring(0, pos) + temp.substring(rightBlank + 1);
				}
			} else {
				break;
			}
			pos = temp.indexOf("{request.", pos);
		}
		return temp;
	}

	/**
	 * Resolves a default value: $date, $datef, $fdateN and $cdateN (current
	 * time shifted by N days) are formatted as dates, anything else is
	 * returned as is.
	 * 
	 * @param s
	 *            String
	 * @return String
	 */
	private static String getDefault(String s) {
		if (s == null) {
			return null;
		}
		String ret = s;

		// A new SimpleDateFormat is made per call because instances are not thread-safe. Dates use
		// the JVM default time zone.
		Date date = new Date();
		// "$date" and "$datef" match in any case, while the "$fdate" and "$cdate" prefixes are
		// case-sensitive. Any other text, including "", is returned as the literal default.
		if ("$date".equalsIgnoreCase(s)) {
			ret = new SimpleDateFormat("yyyy-MM-dd").format(date);
		} else if ("$datef".equalsIgnoreCase(s)) {
			ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		} else if (s.startsWith("$fdate")) {// 当前时间加上指定天数
			try {
				long mm = System.currentTimeMillis();
				// The number after the six-character prefix may be negative or fractional.
				// "$cdate-1" is yesterday, and "$fdate1.5" is 1.5 × 86400000 = 129600000 ms ahead.
				Float day = new Float(s.substring(6));
				long sub = (long) (86400000 * day);
				date.setTime(mm + sub);
			} catch (Exception e) {
				// A missing or unparsable day count falls back to the current time, so "$fdate"
				// alone formats now.
				date = new Date();
			}
			ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		} else if (s.startsWith("$cdate")) {// 当前时间加上指定天数
			try {
				long mm = System.currentTimeMillis();
				Float day = new Float(s.substring(6));
				long sub = (long) (86400000 * day);
				date.setTime(mm + sub);
			} catch (Exception e) {
				date = new Date();
			}
			ret = new SimpleDateFormat("yyyy-MM-dd").format(date);
		}
		return ret;
	}

	/**
	 * /format a String based on a PageContext object。 {$page.Name} will be
	 * replaced by the page attribute "Name"
	 * 
	 * @param pc
	 *            PageContext
	 * @param raw
	 *            original String
	 * @return formated String
	 */
	public static String format(PageContext pc, String raw) {
		// pc is read before the null check on raw, so pc must not be null even when raw is.
		HttpServletRequest request = (HttpServletRequest) pc.getRequest();
		if (raw == null)
			return null;
		String temp = raw;
		int pos = temp.indexOf("{$page.");
		int rightBlank = 0;
		while (pos != -1) {
			rightBlank = temp.indexOf("}", pos + 8);
			if (rightBlank != -1) {
				String subStr = temp.substring(pos, rightBlank + 1);
				String se = subStr.substring(2, subStr.length() - 1);
				String[] vn = se.split("\\.");
				Object value = null;
				if (vn != null && vn.length == 2) {
					value = pc.getAttribute(vn[1]);
				}
				if (value != null) {
					temp = temp.substring(0, pos) + value.toString()
							+ temp.substring(rightBlank + 1);
				} else {
					temp = temp.substring(0, pos) + temp.substring(rightBlank + 1);
				}
			} else {
				break;
			}
			pos = temp.indexOf("{$page.");
		}
		// The passes run in this order: page, request attributes, session, then request
		// parameters. Each later pass also expands placeholders produced by earlier ones. A page
		// without a session gets null from getSession(), which the session form returns unchanged.
		String ret = temp;
		// 再替换request、请求参数和session中的占位符
		ret = RequestUtil.format(request, ret);
		ret = RequestUtil.format(pc.getSession(), ret);
		ret = RequestUtil.format((ServletRequest) pc.getRequest(), ret);
		return ret;
	}

	/**
	 * Returns raw unchanged, or "" for null rather than null as the format methods do.
	 */
	public static String BasicFormat(PageContext pc, String raw) {
		if (raw == null)
			return "";
		String temp = raw;

		return temp;
	}

	/**
	 * format a String based on a HttpSession object。 e.g. {$session.Name} will
	 * be replaced by the session attribute "Name"。but the value will be escaped
	 * to html...
	 * 
	 * @param session
	 *            request part
	 * @param raw
	 *            original String
	 * @return formated String
	 */
	public static String formatEscapeHTML(HttpSession session, String raw) {
		// Same placeholder rules as format(HttpSession), but each value goes through XML.esHTML
		// before insertion.
		if (raw == null)
			return null;
		if (session == null)
			return raw;
		String temp = raw;
		int pos = temp.indexOf("{$session.");
		int rightBlank = 0;
		while (pos != -1) {
			// find right blank
			rightBlank = temp.indexOf("}", pos + 8);
			if (rightBlank != -1) {
				String subStr = temp.substring(pos, rightBlank + 1);
				String se = subStr.substring(2, subStr.length() - 1);
				String[] vn = se.split("\\.");
				Object value = null;
				if (vn != null && vn.length == 2) {
					// 通过这里获取值
					value = session.getAttribute(vn[1]);
				}
				if (value != null) {
					// replace variable
					temp = temp.substring(0, pos) + (XML.esHTML(value.toString()))
							+ temp.substring(rightBlank + 1);
				} else {
					// simple cut subStr
					temp = temp.substring(0, pos) + temp.substring(rightBlank + 1);
				}
			} else {
				break;
			}
			pos = temp.indexOf("{$session.");
		}
		return temp;
	}

	/**
	 * /format a String based on a HttpRequest object。 {$request.Name} will be
	 * replaced by the request attribute "Name", escaped to html
	 * 
	 * @param request
	 *            request part
	 * @param raw
	 *            original String
	 * @return formated String
	 */
	public static String formatEscapeHTML(HttpServletRequest request, String raw) {
		// Same placeholder rules as format(HttpServletRequest), with values passed through
		// XML.esHTML.
		if (raw == null)
			return null;
		if (request == null)
			return raw;
		String temp = raw;
		int pos = temp.indexOf("{$request.");
		int rightBlank = 0;
		while (pos != -1) {
			rightBlank = temp.indexOf("}", pos + 8);
			if (rightBlank != -1) {
				String subStr = temp.substring(pos, rightBlank + 1);
				String se = subStr.substring(2, subStr.length() - 1);
				String[] vn = se.split("\\.");
				Object value = null;
				if (vn != null && vn.length == 2) {
					value = request.getAttribute(vn[1]);
				}
				if (value != null) {
					temp = temp.substring(0, pos) + XML.esHTML(value.toString())
							+ temp.substring(rightBlank + 1);
				} else {
					temp = temp.substring(0, pos) + temp.substring(rightBlank + 1);
				}
			} else {
				break;
			}
			pos = temp.indexOf("{$request.");
		}
		return temp;
	}

	/**
	 * /format a String based on a ServletRequest object。 {request.Name} will
	 * be replaced by the request parameter "Name", escaped to html
	 * 
	 * @param request
	 *            request part
	 * @param raw
	 *            original String
	 * @return formated String
	 */
	public static String formatEscapeHTML(ServletRequest request, String raw) {
		if (raw == null)
			return null;
		if (request == null)
			return raw;
		String temp = raw;
		int pos = temp.indexOf("{request.");
		int rightBlank = 0;
		while (pos >= 0) {
			rightBlank = temp.indexOf("}", pos + 8);
			if (rightBlank >= 0) {
				String subStr = temp.substring(pos, rightBlank + 1);
				String se = subStr.substring(2, subStr.length() - 1);
				String[] vn = se.split("\\.", 3);
				String value = null;
				if (vn != null && (vn.length == 2 || vn.length == 3)) {
					value = RequestAdapter.getString(vn[1], (HttpServletRequest) request);
				}
				if (value == null && vn.length == 3) {
					value = getDefault(vn[2]);
				}
				if (value != null) {
					// Defaults are escaped as well as parameter values, and pos advances by the
					// escaped length, so the inserted text is skipped.
					value = XML.esHTML(value);
					temp = temp.substring(0, pos) + value + temp.substring(rightBlank + 1);
					pos += value.length();
				} else {
					temp = temp.substring(0, pos) + temp.substring(rightBlank + 1);
				}
			} else {
				break;
			}
			pos = temp.indexOf("{request.", pos);
		}
		return temp;
	}

	/**
	 * /format a String based on a PageContext object。 {$page.Name} will be
	 * replaced by the page attribute "Name", escaped to html
	 * 
	 * @param pc
	 *            PageContext
	 * @param raw
	 *            original String
	 * @return formated String
	 */
	public static String formatEscapeHTML(PageContext pc, String raw) {
		// pc must not be null. The passes run in the same order as format(PageContext), all of
		// them escaping.
		HttpServletRequest request = (HttpServletRequest) pc.getRequest();
		if (raw == null)
			return null;
		String temp = raw;
		int pos = temp.indexOf("{$page.");
		int rightBlank = 0;
		while (pos != -1) {
			rightBlank = temp.indexOf("}", pos + 8);
			if (rightBlank != -1) {
				String subStr = temp.substring(pos, rightBlank + 1);
				String se = subStr.substring(2, subStr.length() - 1);
				String[] vn = se.split("\\.");
				Object value = null;
				if (vn != null && vn.length == 2) {
					value = pc.getAttribute(vn[1]);
				}
				if (value != null) {
					temp = temp.substring(0, pos) + XML.esHTML(value.toString())
							+ temp.substring(rightBlank + 1);
				} else {
					temp = temp.substring(0, pos) + temp.substring(rightBlank + 1);
				}
			} else {
				break;
			}
			pos = temp.indexOf("{$page.");
		}
		String ret = temp;
		// 再替换request、请求参数和session中的占位符
		ret = RequestUtil.formatEscapeHTML(request, ret);
		ret = RequestUtil.formatEscapeHTML(pc.getSession(), ret);
		ret = RequestUtil.formatEscapeHTML((ServletRequest) pc.getRequest(), ret);
		return ret;
	}
}
