// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.codec;

/**
 * SHA-1 of text (its utf-8 bytes) as 40 lower-case hex digits; null is taken as "".
 */
public final class SHA1 {

	private SHA1() {
	}

	public static String sha1(String s) {
		return MD5.digest("SHA-1", s);
	}
}
