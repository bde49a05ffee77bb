// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

/**
 * Short name of NumberHelper.
 */
public final class Num {

	private Num() {
	}

	/** d with two decimals ("12.50") */
	public static String format(double d) {
		return NumberHelper.format(d, "0.00");
	}

	public static String format(double d, String pattern) {
		return NumberHelper.format(d, pattern);
	}
}
