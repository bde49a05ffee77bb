// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

/**
 * Short name of StringHelper.
 */
public final class SH {

	private SH() {
	}

	/** literal replace of every occurrence, as StringHelper.$replace */
	public static String $replace(String s, String from, String to) {
		return StringHelper.$replace(s, from, to);
	}
}
