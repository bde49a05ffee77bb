/*
 * Provides static helpers for JSP pages: byte-width truncation, reading request parameters,
 * placeholder substitution and lenient type conversion. format(PageContext) drives the
 * substitution chain in a fixed order: page attributes, request attributes, session attributes,
 * request parameters, then the [datef.] and [date.] SQL date wrappers. Each stage takes the
 * previous stage's output, and placeholders that resolve to nothing are removed rather than left
 * in the text. The one-letter converters never throw; they return 0, false, null or the current
 * date when the input is null or does not parse.
 */
package zt.verip.web.jsp;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import zt.verip.commons.util.DTM;

/**
 * Holds no fields; every method is static and builds any SimpleDateFormat it needs per call.
 */
public class StringUtil {

	/**
	 * 把一个对象按字节长度截取,后面带...
	 * 
	 * @param o
	 *            Object 要操作的对象
	 * @param num
	 *            int 截取长度
	 * @param sufix
	 *            String 后缀
	 * @return String
	 */
	public static String cut(Object o, int num, String sufix) {
		if (o == null)
			return "";
		String s = null;
		if (o instanceof String) {
			s = (String) o;
		} else {
			s = o.toString();
		}
		// Bytes come from the platform default charset, so a character counts as wide only where
		// that charset encodes it in more than one byte.
		byte[] bString = s.getBytes();
		int len = bString.length;
		float pos = 0;
		// Half the byte length approximates the display width; text already within num units is
		// returned whole, with no suffix.
		if (len / 2 <= num)
			return s;
		int i = 0;
		// Single-byte characters add 0.5 and others add 1. For example, ASCII "abcdef" with num 2
		// reaches pos 2 at i 3, so the result is "abc" plus the suffix.
		for (i = 0; i < s.length(); i++) {
			String sSub = s.substring(i, i + 1);
			byte[] bSub = sSub.getBytes();
			if (bSub.length == 1) {
				// 英文字符
				pos += 0.5f;
			} else {
				pos += 1;
			}
			if (pos >= num)
				break;
		}
		// Character i, the one whose width reached num, is excluded from the result.
		s = s.substring(0, i);
		if (sufix != null)
			s = s + sufix;
		return s;
	}

	public static String notNullValue(String s) {
		return (s == null) ? ("") : (s);
	}

	/**
	 * 修正请求时,参数中文乱码问题
	 * 
	 * @param name
	 *            String
	 * @param request
	 *            HttpServletRequest
	 * @return String
	 */
	public static String getParam(String name, HttpServletRequest request) {
		String value = null;
		// Only GET parameters are re-decoded: their ISO-8859-1 bytes are reinterpreted as GB2312,
		// while other methods return the container's value unchanged.
		if ("GET".equals(request.getMethod())) {
			try {
				// A missing parameter makes getParameter return null; the NullPointerException
				// catch then turns that into null.
				value = new String(request.getParameter(name).getBytes("ISO-8859-1"), "GB2312");
			} catch (UnsupportedEncodingException e) {
				value = null;
			} catch (NullPointerException e) {
				value = null;
			}
		} else {
			value = request.getParameter(name);
		}
		return value;
	}

	public static String getReferer(HttpServletRequest request) {
		return request.getHeader("Referer");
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
		// pc is dereferenced before raw is checked, so pc must not be null even when raw is.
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
				// For "{$page.Name}", se is "page.Name", which splits into "page" and "Name". A
				// name containing a dot splits into three parts, finds no value, and the
				// placeholder is dropped.
				String[] vn = se.split("\\.");
				Object value = null;
				if (vn != null && vn.length == 2) {
					value = pc.getAttribute(vn[1]);
				}
				if (value != null) {
					temp = temp.substring(0, pos) + value.toString()
							+ temp.substring(rightBlank + 1);
				} else {
					// An unresolved placeholder is cut out rather than left in the output.
					temp = temp.substring(0, pos) + temp.substring(rightBlank + 1);
				}
			} else {
				break;
			}
			// The search restarts at index 0, so a substituted value that itself contains
			// "{$page." is expanded in turn.
			pos = temp.indexOf("{$page.");
		}
		String ret = temp;
		// 再替换request、请求参数、session中的占位符及日期
		ret = StringUtil.format(request, ret);
		ret = StringUtil.format(pc.getSession(), ret);
		// The cast to ServletRequest selects the parameter overload; with the HttpServletRequest
		// type, the attribute overload would run instead.
		ret = StringUtil.format((ServletRequest) pc.getRequest(), ret);
		// "[datef." never matches "[date.", so each call touches only its own kind of placeholder.
		ret = StringUtil.format(ret, true);
		ret = StringUtil.format(ret, false);
		return ret;
	}

	/**
	 * /format a String based on a HttpSession object。 e.g. {$session.Name} will
	 * be replaced by the session attribute "Name"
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
					temp = temp.substring(0, pos) + value.toString()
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
	 * 不同于{$request.XX}, {request.Name} will be replaced by the request
	 * parameter "Name"; {request.Name.Default} falls back to Default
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
			rightBlank = temp.indexOf("}", pos + 8);
			if (rightBlank >= 0) {
				String subStr = temp.substring(pos, rightBlank + 1);
				String se = subStr.substring(2, subStr.length() - 1);
				// A limit of 3 keeps dots in the default. For example, "{request.from.$cdate-7}"
				// gives a name of "from" and a default of "$cdate-7".
				String[] vn = se.split("\\.", 3);
				String value = null;
				if (vn != null && (vn.length == 2 || vn.length == 3)) {
					// Parameters come through getParam, so GET values are re-decoded here too.
					value = StringUtil.getParam(vn[1], (HttpServletRequest) request);
				}
				// The default is consulted only when the parameter is missing, not when it is
				// present but empty.
				if (value == null && vn.length == 3) {
					value = getDefault(vn[2]);
				}
				if (value != null) {
					temp = temp.substring(0, pos) + value + temp.substring(rightBlank + 1);
					// Unlike the other formats, the next search starts after the inserted value,
					// so text taken from a parameter is never rescanned for placeholders.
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
	 * "$date" and "$datef" are matched ignoring case, while the "$fdate" and "$cdate" prefixes are
	 * case-sensitive. Any other text is returned unchanged as a literal default.
	 */
	private static String getDefault(String s) {
		if (s == null) {
			return null;
		}
		String ret = s;

		Date date = new Date();
		if ("$date".equalsIgnoreCase(s)) {
			ret = new SimpleDateFormat("yyyy-MM-dd").format(date);
		} else if ("$datef".equalsIgnoreCase(s)) {
			ret = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
		} else if (s.startsWith("$fdate")) {// 当前时间加上指定天数
			try {
				long mm = System.currentTimeMillis();
				// The text after the six-character prefix is a possibly fractional day count. For
				// example, "$fdate-1.5" gives -129600000 ms, which is 36 hours before now.
				Float day = new Float(s.substring(6));
				long sub = (long) (86400000 * day);
				date.setTime(mm + sub);
			} catch (Exception e) {
				// If the day count does not parse, the current time is used.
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
	 * /format a String based on a sql Date String。 [date.Date] will be replaced
	 * by e.g. "to_date('2006-01-01','YYYY-MM-DD')", [datef.Date] by the
	 * variant with time
	 * 
	 * @param raw
	 *            String
	 * @param full
	 *            true for [datef.], false for [date.]
	 * @return String
	 */
	public static String format(String raw, boolean full) {
		if (raw == null)
			return null;
		String temp = raw;
		int pos = -1;
		if (full) {
			pos = temp.indexOf("[datef.");
		} else {
			pos = temp.indexOf("[date.");
		}
		int rightBlank = 0;
		while (pos >= 0) {
			rightBlank = temp.indexOf("]", pos + 1);
			if (rightBlank >= 0) {
				String subStr = temp.substring(pos, rightBlank + 1);
				String se = subStr.substring(2, subStr.length() - 1);
				// For "[datef.2006-01-01 10:00:00]", se is "atef.2006-01-01 10:00:00", and the
				// limit of 2 keeps the whole date as vn[1].
				String[] vn = se.split("\\.", 2);
				String value = null;
				if (vn != null && vn.length == 2) {
					// Single quotes are doubled so the value stays a single SQL string literal
					// inside to_date.
					value = vn[1].replace("'", "''");
				}
				if (value != null) {
					if (full) {
						temp = temp.substring(0, pos) + "to_date('" + value
								+ "','YYYY-MM-DD HH24-MI-SS')"
								+ temp.substring(rightBlank + 1);
					} else {
						temp = temp.substring(0, pos) + "to_date('" + value
								+ "','YYYY-MM-DD')" + temp.substring(rightBlank + 1);
					}
				} else {
					temp = temp.substring(0, pos) + temp.substring(rightBlank + 1);
				}
			} else {
				break;
			}
			if (full) {
				pos = temp.indexOf("[datef.");
			} else {
				pos = temp.indexOf("[date.");
			}
		}
		return temp;
	}

	/**
	 * 转换字符串中的<>这2个字符
	 * 
	 * @param d
	 *            String
	 * @return String
	 */
	public static String escape(String d) {
		if (d == null)
			return null;
		StringBuffer sb = new StringBuffer();
		char t[] = d.toCharArray();
		if (t != null) {
			for (int i = 0; i < t.length; i++) {
				char ch = t[i];
				// Only angle brackets are replaced; ampersands and quotes pass through unchanged.
				switch (ch) {
				case '<': {
					sb.append("&lt;");
					break;
				}
				case '>': {
					sb.append("&gt;");
					break;
				}
				default: {
					sb.append(ch);
					break;
				}
				}
			}
		}
		return sb.toString();
	}

	public static String s(Object o) {
		// Unlike notNullValue, null maps to null rather than an empty string.
		return (o != null) ? (o.toString()) : null;
	}

	public static int i(Object o) {
		try {
			// A null argument raises a NullPointerException here, which the catch turns into 0, as
			// it does for unparsable text.
			return Integer.parseInt(o.toString());
		} catch (Exception e) {
			return 0;
		}
	}

	public static long l(Object o) {
		try {
			return Long.parseLong(o.toString());
		} catch (Exception e) {
			return 0;
		}
	}

	public static double d(Object o) {
		try {
			return Double.parseDouble(o.toString());
		} catch (Exception e) {
			return 0;
		}
	}

	public static float f(Object o) {
		try {
			return Float.parseFloat(o.toString());
		} catch (Exception e) {
			return 0;
		}

	}

	public static Date dt(Object o) {
		try {
			return DTM.string2Date(o.toString());
		} catch (Exception e) {
			// On null input or any failure from DTM.string2Date, the current date is returned.
			return new Date();
		}
	}

	public static boolean b(Object o) {
		try {
			// Only "true" (in any case) or "1" gives true; null and all other values give false.
			return "true".equalsIgnoreCase(o.toString()) || "1".equals(o.toString());
		} catch (Exception e) {
			return false;
		}
	}
}
