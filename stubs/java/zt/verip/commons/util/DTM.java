// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers with the library's own pattern letters, as the callers use them:
 * yyyy year, yy two-digit year, mm month, dd day, HH hour, MM minute, SS second; an "h" before mm
 * or dd and an "H" before HH, MM or SS pads the number to two digits ("yyyy-hmm-hdd HHH:HMM:HSS"
 * gives 2024-03-05 09:04:00, "yyyy/mm/dd" gives 2024/3/5). Any other character is copied.
 */
public final class DTM {

	private DTM() {
	}

	private static final String[] TOKENS = { "yyyy", "hmm", "hdd", "HHH", "HMM", "HSS", "yy", "mm", "dd", "HH",
			"MM", "SS" };

	/** the current time in the given pattern */
	public static String dateFormat(String format) {
		return dateFormat(format, Calendar.getInstance());
	}

	/** a Date, Calendar or milliseconds value in the given pattern; "" for null or anything else */
	public static String dateFormat(String format, Object value) {
		if (value instanceof Date)
			return dateFormat(format, (Date) value);
		if (value instanceof Calendar)
			return dateFormat(format, (Calendar) value);
		if (value instanceof Number) {
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(((Number) value).longValue());
			return dateFormat(format, c);
		}
		return "";
	}

	public static String dateFormat(String format, Date date) {
		if (date == null)
			return "";
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return dateFormat(format, c);
	}

	public static String dateFormat(String format, Calendar c) {
		if (c == null || format == null)
			return "";
		StringBuilder sb = new StringBuilder();
		int i = 0;
		while (i < format.length()) {
			String tk = null;
			for (String t : TOKENS) {
				if (format.startsWith(t, i)) {
					tk = t;
					break;
				}
			}
			if (tk == null) {
				sb.append(format.charAt(i));
				i++;
				continue;
			}
			i += tk.length();
			switch (tk) {
			case "yyyy":
				sb.append(c.get(Calendar.YEAR));
				break;
			case "yy":
				sb.append(pad(c.get(Calendar.YEAR) % 100));
				break;
			case "hmm":
				sb.append(pad(c.get(Calendar.MONTH) + 1));
				break;
			case "mm":
				sb.append(c.get(Calendar.MONTH) + 1);
				break;
			case "hdd":
				sb.append(pad(c.get(Calendar.DAY_OF_MONTH)));
				break;
			case "dd":
				sb.append(c.get(Calendar.DAY_OF_MONTH));
				break;
			case "HHH":
				sb.append(pad(c.get(Calendar.HOUR_OF_DAY)));
				break;
			case "HH":
				sb.append(c.get(Calendar.HOUR_OF_DAY));
				break;
			case "HMM":
				sb.append(pad(c.get(Calendar.MINUTE)));
				break;
			case "MM":
				sb.append(c.get(Calendar.MINUTE));
				break;
			case "HSS":
				sb.append(pad(c.get(Calendar.SECOND)));
				break;
			default:
				sb.append(c.get(Calendar.SECOND));
				break;
			}
		}
		return sb.toString();
	}

	private static String pad(int n) {
		return n < 10 ? "0" + n : String.valueOf(n);
	}

	private static final String[] PARSE = { "yyyy-M-d H:m:s.S", "yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d",
			"yyyy/M/d H:m:s", "yyyy/M/d H:m", "yyyy/M/d", "yyyyMMddHHmmss", "yyyyMMdd" };

	/**
	 * Reads "yyyy-mm-dd[ HH:MM[:SS[.ms]]]" (also with '/' or 'T', or as yyyymmdd[HHMMSS]) or a number
	 * of milliseconds; null when the text is empty or not a date.
	 */
	public static Date string2Date(String s) {
		if (s == null)
			return null;
		s = s.trim().replace('T', ' ');
		if ("".equals(s))
			return null;
		for (String p : PARSE) {
			SimpleDateFormat f = new SimpleDateFormat(p);
			f.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = f.parse(s, pos);
			if (d != null && pos.getIndex() == s.length())
				return d;
		}
		if (s.matches("-?\\d{10,}")) {
			try {
				return new Date(Long.parseLong(s));
			} catch (NumberFormatException ex) {
				return null;
			}
		}
		return null;
	}

	/** string2Date as a Calendar; null when the text is not a date */
	public static Calendar string2Cal(String s) {
		Date d = string2Date(s);
		if (d == null)
			return null;
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}
}
