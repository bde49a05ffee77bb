// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

/**
 * String helpers.
 */
public final class StringHelper {

	private StringHelper() {
	}

	/**
	 * Replaces every occurrence of the literal text from with to (no regular expressions); a null
	 * source gives null, a null or empty from leaves the source unchanged, a null to counts as "".
	 */
	public static String $replace(String s, String from, String to) {
		if (s == null || from == null || "".equals(from))
			return s;
		return s.replace(from, to == null ? "" : to);
	}

	/**
	 * Removes every piece of text that starts with begin and runs up to and including the next end
	 * ("a<!-- x -->b" with "<!--", "-->" gives "ab"). A begin with no end after it is kept.
	 */
	public static String clear(String s, String begin, String end) {
		if (s == null || begin == null || end == null || "".equals(begin))
			return s;
		StringBuilder sb = new StringBuilder();
		int from = 0;
		while (true) {
			int i = s.indexOf(begin, from);
			if (i < 0)
				break;
			int j = s.indexOf(end, i + begin.length());
			if (j < 0)
				break;
			sb.append(s, from, i);
			from = j + end.length();
		}
		sb.append(s.substring(from));
		return sb.toString();
	}

	/** true when s is not null and not empty */
	public static boolean hasLength(String s) {
		return s != null && s.length() > 0;
	}
}
