// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formatting with java.text.DecimalFormat patterns ("0.00", "#.##"), always with '.' as the
 * decimal point so the result can be read back as a number.
 */
public final class NumberHelper {

	private NumberHelper() {
	}

	/** d in the pattern; an empty pattern gives String.valueOf(d) */
	public static String format(double d, String pattern) {
		if (pattern == null || "".equals(pattern.trim()))
			return String.valueOf(d);
		return new DecimalFormat(pattern.trim(), DecimalFormatSymbols.getInstance(Locale.US)).format(d);
	}
}
