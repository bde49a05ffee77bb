// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Older name of the date helpers; same pattern letters as DTM.
 */
public final class DateTimeUtil {

	private DateTimeUtil() {
	}

	public static String dateFormat(String format) {
		return DTM.dateFormat(format);
	}

	public static String dateFormat(String format, Calendar c) {
		return DTM.dateFormat(format, c);
	}

	public static String dateFormat(String format, Date d) {
		return DTM.dateFormat(format, d);
	}

	public static Date string2Date(String s) {
		return DTM.string2Date(s);
	}
}
