// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.html;

/**
 * Resolves conditional blocks in HTML text whose placeholders are already filled in:
 * <pre>
 * {$if a==b$} shown when true {$else$} shown when false {$endif$}
 * </pre>
 * A condition is "left OP right" with OP one of == != &gt;= &lt;= &gt; &lt; (numbers compared as
 * numbers when both sides are numbers, else as text; quotes around a side are dropped), or a
 * single value, true unless it is empty, "false", "0" or "null". Blocks may be nested; the else
 * part is optional. Text outside blocks is kept as it is.
 */
public class IfParser {
	private static final String IF = "{$if ";
	private static final String ELSE = "{$else$}";
	private static final String ENDIF = "{$endif$}";

	private final String html;
	private int pos;

	public IfParser(String html) {
		this.html = html == null ? "" : html;
	}

	/** The text with every block replaced by its chosen part. */
	public String parse() {
		pos = 0;
		return block(false);
	}

	private String block(boolean nested) {
		StringBuilder out = new StringBuilder();
		while (pos < html.length()) {
			int i = html.indexOf(IF, pos);
			int e = html.indexOf(ELSE, pos);
			int d = html.indexOf(ENDIF, pos);
			int m = min(i, min(e, d));
			if (m < 0) {
				out.append(html, pos, html.length());
				pos = html.length();
				break;
			}
			out.append(html, pos, m);
			if (m == i) {
				int end = html.indexOf("$}", m + IF.length());
				if (end < 0) {
					out.append(html, m, html.length());
					pos = html.length();
					break;
				}
				String cond = html.substring(m + IF.length(), end);
				pos = end + 2;
				String yes = block(true);
				String no = "";
				if (html.startsWith(ELSE, pos)) {
					pos += ELSE.length();
					no = block(true);
				}
				if (html.startsWith(ENDIF, pos))
					pos += ENDIF.length();
				out.append(eval(cond) ? yes : no);
			} else if (nested) {
				pos = m;
				break;
			} else {
				String marker = m == e ? ELSE : ENDIF;
				out.append(marker);
				pos = m + marker.length();
			}
		}
		return out.toString();
	}

	private static int min(int a, int b) {
		if (a < 0)
			return b;
		if (b < 0)
			return a;
		return Math.min(a, b);
	}

	static boolean eval(String cond) {
		String[] ops = { "==", "!=", ">=", "<=", ">", "<" };
		for (String op : ops) {
			int k = cond.indexOf(op);
			if (k >= 0) {
				int c = compare(unquote(cond.substring(0, k)), unquote(cond.substring(k + op.length())));
				switch (op) {
				case "==":
					return c == 0;
				case "!=":
					return c != 0;
				case ">=":
					return c >= 0;
				case "<=":
					return c <= 0;
				case ">":
					return c > 0;
				default:
					return c < 0;
				}
			}
		}
		String v = unquote(cond);
		return !("".equals(v) || "false".equalsIgnoreCase(v) || "0".equals(v) || "null".equals(v));
	}

	private static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException ex) {
			return a.compareTo(b);
		}
	}

	private static String unquote(String s) {
		s = s.trim();
		if (s.length() >= 2 && (s.startsWith("\"") && s.endsWith("\"") || s.startsWith("'") && s.endsWith("'")))
			s = s.substring(1, s.length() - 1);
		return s;
	}
}
