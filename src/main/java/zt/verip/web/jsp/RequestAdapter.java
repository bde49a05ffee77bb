/*
 * Static helpers that read request parameters through a pluggable IReader and convert them to
 * typed values. The reader class comes from default.encoder.reader, falling back to DefaultReader
 * when that setting is blank or loading fails. The charset setting defaults to utf-8, and reset
 * reloads both. Numeric getters return zero, and getDate returns null, when the value is missing
 * or unparsable.
 */
package zt.verip.web.jsp;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.util.DTM;

public class RequestAdapter {

	private static String encoder = VeripRuntimeConfig.getInstance().getValue(
			"charset");

	private static IReader ir = null;
	static {
		try {
			String sc = VeripRuntimeConfig.getInstance().getValue(
					"default.encoder.reader");
			if (sc == null || "".equals(sc)) {
				sc = "zt.verip.web.jsp.DefaultReader";
			}
			// newInstance needs a public no-argument constructor. A missing class, a wrong type or
			// a failing constructor falls through to DefaultReader.
			ir = (IReader) Class.forName(sc).newInstance();
		} catch (Exception e) {
			ir = new DefaultReader();
		}
		encoder = (encoder == null) ? "utf-8" : encoder;
	}

	/**
	 * 重置读取器
	 */
	public static void reset() {
		try {
			String sc = VeripRuntimeConfig.getInstance().getValue(
					"default.encoder.reader");
			if (sc == null || "".equals(sc)) {
				sc = "zt.verip.web.jsp.DefaultReader";
			}
			ir = (IReader) Class.forName(sc).newInstance();
		} catch (Exception e) {
			ir = new DefaultReader();
		}
		encoder = VeripRuntimeConfig.getInstance().getValue("charset");
		encoder = (encoder == null) ? "utf-8" : encoder;
	}

	public static String getString(String name, HttpServletRequest req) {
		return get(name, req);
	}

	public static int getInt(String name, HttpServletRequest req) {
		try {
			return Integer.parseInt(get(name, req));
		} catch (Exception e) {
			return 0;
		}
	}

	public static Date getDate(String name, HttpServletRequest req) {
		try {
			return DTM.string2Date(get(name, req));
		} catch (Exception e) {
			return null;
		}
	}

	public static long getLong(String name, HttpServletRequest req) {
		try {
			return Long.parseLong(get(name, req));
		} catch (Exception e) {
			return 0l;
		}
	}

	public static double getDouble(String name, HttpServletRequest req) {
		try {
			return Double.parseDouble(get(name, req));
		} catch (Exception e) {
			return 0.0d;
		}
	}

	public static float getFloat(String name, HttpServletRequest req) {
		try {
			return Float.parseFloat(get(name, req));
		} catch (Exception e) {
			return 0.0f;
		}
	}

	/**
	 * True only for a case-insensitive true or the exact string 1, so yes, on or a missing value
	 * give false. The parameter is read twice.
	 */
	public static boolean getBool(String name, HttpServletRequest req) {
		return "true".equalsIgnoreCase(get(name, req))
				|| "1".equals(get(name, req));
	}

	public static String get(String name, HttpServletRequest req) {
		if (ir == null) {
			reset();
		}
		return ir.read(name, req, encoder);
	}

	public static String exNull(String value) {
		return value == null ? "" : value;
	}

	public static String getPageUrl(HttpServletRequest req) {
		String uri = req.getRequestURI();
		String v = null;
		if (ir == null) {
			reset();
		}
		v = ir.readQ(req, encoder);
		// A null query string returns just the URI, so /a/b stays /a/b rather than gaining ?null.
		return v == null ? uri : (uri + "?" + v);
	}

	public static String[] getArray(String name, HttpServletRequest req) {
		if (ir == null) {
			reset();
		}
		return ir.readArray(name, req, encoder);
	}

	/**
	 * Joins from the first element, writing null later elements as empty text, so {"a", null, "c"}
	 * with "," gives "a,,c". A null or empty array returns null.
	 */
	public static String arrayToString(String[] ar, String sep) {
		if (ar == null || (ar.length == 0)) {
			return null;
		} else {
			String ret = ar[0];
			for (int i = 1; i < ar.length; i++) {
				ret += (sep + ((ar[i] == null) ? "" : ar[i]));
			}
			return ret;
		}
	}
}
