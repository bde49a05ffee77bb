/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons;

import java.security.SecureRandom;

import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;

/**
 * Small general helpers: lenient number parsing, joining, random strings, JSON string escaping
 * and sending an event.
 */
public final class ZT {

	private static final String RANDOM_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private static final SecureRandom random = new SecureRandom();

	private ZT() {
	}

	/** The trimmed text, or null when it is null, empty or "null". */
	private static String num(String s) {
		if (s == null) {
			return null;
		}
		s = s.trim();
		if ("".equals(s) || "null".equals(s)) {
			return null;
		}
		return s;
	}

	/** The int value of the text, or 0 when it is no number. */
	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	/** The int value of the text, or def when it is no number. */
	public static int parseInt(String s, int def) {
		s = num(s);
		if (s == null) {
			return def;
		}
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	/** The long value of the text, or 0 when it is no number. */
	public static long parseLong(String s) {
		return parseLong(s, 0L);
	}

	/** The long value of the text, or def when it is no number. */
	public static long parseLong(String s, long def) {
		s = num(s);
		if (s == null) {
			return def;
		}
		try {
			return Long.parseLong(s);
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	/** The double value of the text, or 0 when it is no number. */
	public static double parseDouble(String s) {
		return parseDouble(s, 0d);
	}

	/** The double value of the text, or def when it is no number. */
	public static double parseDouble(String s, double def) {
		s = num(s);
		if (s == null) {
			return def;
		}
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	/** The float value of the text, or def when it is no number. */
	public static float parseFloat(String s, float def) {
		s = num(s);
		if (s == null) {
			return def;
		}
		try {
			return Float.parseFloat(s);
		} catch (NumberFormatException ex) {
			return def;
		}
	}

	/** The items joined with ",". */
	public static String join(String[] items) {
		return join(items, ",");
	}

	/** The items joined with the separator; null items give empty text, a null array "". */
	public static String join(Object[] items, String sep) {
		return join(items, sep, null, false);
	}

	/**
	 * The items joined with the separator, each put between the quote qt (when not null). With esc,
	 * backslashes and the quote inside an item are escaped with a backslash.
	 */
	public static String join(Object[] items, String sep, String qt, boolean esc) {
		if (items == null) {
			return "";
		}
		if (sep == null) {
			sep = "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < items.length; i++) {
			if (i > 0) {
				sb.append(sep);
			}
			String s = items[i] == null ? "" : items[i].toString();
			if (esc) {
				s = s.replace("\\", "\\\\");
				if (qt != null && !"".equals(qt)) {
					s = s.replace(qt, "\\" + qt);
				}
			}
			if (qt != null) {
				sb.append(qt).append(s).append(qt);
			} else {
				sb.append(s);
			}
		}
		return sb.toString();
	}

	/** A random text of letters and digits of the given length. */
	public static String getRandomString(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(RANDOM_CHARS.charAt(random.nextInt(RANDOM_CHARS.length())));
		}
		return sb.toString();
	}

	/** The text as a JSON string literal, quotes included; null gives null. */
	public static String jsonES(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder sb = new StringBuilder(s.length() + 2);
		zt.verip.commons.json.JSONUtil.string(sb, s);
		return sb.toString();
	}

	/**
	 * Fires an event of the type carrying the data given as name/value pairs
	 * (name1, value1, name2, value2 ...). Errors are not passed on to the caller.
	 */
	public static void sendMessageEx(String eventType, Object[] pairs) {
		try {
			Event evt = new Event(eventType);
			if (pairs != null) {
				for (int i = 0; i + 1 < pairs.length; i += 2) {
					if (pairs[i] != null) {
						evt.putData(pairs[i].toString(), pairs[i + 1]);
					}
				}
			}
			EventCenter.fire(evt);
		} catch (Throwable tx) {
		}
	}
}
