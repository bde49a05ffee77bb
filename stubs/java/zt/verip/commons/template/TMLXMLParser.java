// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.template;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses TML, markup text with
 * <ul>
 * <li>placeholders {@code {$name$}} or {@code {$name.property.path$}}, replaced by the context
 * value (nothing when null);</li>
 * <li>sections {@code <tml:if test="name.path">...</tml:if>}, kept only when the value is true:
 * not null, not empty, not false or zero, not an empty collection.</li>
 * </ul>
 * Everything else is copied as it is. A placeholder without its closing "$}" and a stray
 * {@code </tml:if>} are kept as text; an unclosed section runs to the end.
 */
public class TMLXMLParser {
	private static final String VAR = "{$";
	private static final String IF = "<tml:if";
	private static final String ENDIF = "</tml:if>";
	private static final Pattern TEST = Pattern.compile("test\\s*=\\s*[\"']([^\"']*)[\"']");

	private final String text;
	private int pos = 0;

	private TMLXMLParser(String text) {
		this.text = text == null ? "" : text;
	}

	public static TMLTemplate parse(String tml) {
		return new TMLTemplate(new TMLXMLParser(tml).segs(false));
	}

	private List<TMLTemplate.Seg> segs(boolean inIf) {
		List<TMLTemplate.Seg> l = new ArrayList<TMLTemplate.Seg>();
		StringBuilder txt = new StringBuilder();
		while (pos < text.length()) {
			int v = text.indexOf(VAR, pos);
			int i = text.indexOf(IF, pos);
			int e = text.indexOf(ENDIF, pos);
			int m = min(v, min(i, e));
			if (m < 0) {
				txt.append(text, pos, text.length());
				pos = text.length();
				break;
			}
			txt.append(text, pos, m);
			if (m == v) {
				int end = text.indexOf("$}", m + 2);
				if (end < 0) {
					txt.append(text, m, text.length());
					pos = text.length();
					break;
				}
				flush(l, txt);
				l.add(new TMLTemplate.Seg(TMLTemplate.Seg.VAR, text.substring(m + 2, end).trim(), null));
				pos = end + 2;
			} else if (m == i) {
				int gt = text.indexOf('>', m);
				if (gt < 0) {
					txt.append(text, m, text.length());
					pos = text.length();
					break;
				}
				Matcher mt = TEST.matcher(text.substring(m, gt));
				String test = mt.find() ? mt.group(1).trim() : "";
				flush(l, txt);
				pos = gt + 1;
				List<TMLTemplate.Seg> body = segs(true);
				if (text.startsWith(ENDIF, pos))
					pos += ENDIF.length();
				l.add(new TMLTemplate.Seg(TMLTemplate.Seg.IF, test, body));
			} else if (inIf) {
				pos = m;
				break;
			} else {
				txt.append(ENDIF);
				pos = m + ENDIF.length();
			}
		}
		flush(l, txt);
		return l;
	}

	private static void flush(List<TMLTemplate.Seg> l, StringBuilder txt) {
		if (txt.length() > 0) {
			l.add(new TMLTemplate.Seg(TMLTemplate.Seg.TEXT, txt.toString(), null));
			txt.setLength(0);
		}
	}

	private static int min(int a, int b) {
		if (a < 0)
			return b;
		if (b < 0)
			return a;
		return Math.min(a, b);
	}
}
