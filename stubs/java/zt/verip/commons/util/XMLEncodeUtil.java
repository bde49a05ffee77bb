// Stand-in for the maker's zt.verip.commons library, written for this project from its callers
// (core/servlet/OMSCoreServlet.java, core/service/HTTPServiceAction.java); it is not the original
// code.
package zt.verip.commons.util;

import java.util.List;
import java.util.Map;

import zt.verip.commons.core.DataEncodeContext;

/**
 * Encodes objects as XML elements (the caller writes the declaration and the root tag).
 */
public final class XMLEncodeUtil {

	private XMLEncodeUtil() {
	}

	/**
	 * o as XML content: a simple value (string, number, boolean, date, enum) as escaped text; a map
	 * or bean as one element per entry / bean property (DataEncodeContext.readProperties), named
	 * after the key (an &lt;entry key="..."&gt; element when the key is no XML name); a collection
	 * or array as one &lt;item&gt; element per item, and as a property with a size attribute plus
	 * page, pagesize, total and start when the list has paging figures. A null property is an
	 * empty element. Nested structures deeper than maxlevel (counted from level; negative means no
	 * limit) are left empty. The context's excludes, names, date / number / value formats and
	 * comments (as XML comments, when printcomment is on) apply by property path or name;
	 * printclassname adds a classname attribute (simple class name) to bean elements and hastype a
	 * class attribute (full name). root and path name the position of o: path is the dotted path of
	 * o's properties ("" at the root).
	 */
	public static String encodeSimpleObject(Object o, DataEncodeContext ctx, int maxlevel, int level, boolean root,
			String path) {
		if (ctx == null)
			ctx = new DataEncodeContext();
		StringBuilder sb = new StringBuilder();
		content(sb, o, ctx, maxlevel, level, path == null ? "" : path);
		return sb.toString();
	}

	/** the content of an element holding o */
	private static void content(StringBuilder sb, Object o, DataEncodeContext ctx, int maxlevel, int level,
			String path) {
		if (o == null)
			return;
		if (DataEncodeContext.isSimple(o)) {
			sb.append(XML.es(text(o)));
			return;
		}
		if (maxlevel >= 0 && level > maxlevel)
			return;
		List<Object> items = DataEncodeContext.items(o);
		if (items != null) {
			for (Object x : items)
				element(sb, "item", null, x, ctx, maxlevel, level + 1, path);
			return;
		}
		Map<?, ?> props = o instanceof Map ? (Map<?, ?>) o : ctx.readProperties(o);
		for (Map.Entry<?, ?> e : props.entrySet()) {
			String name = String.valueOf(e.getKey());
			String p = DataEncodeContext.childPath(path, name);
			if (ctx.isExcluded(p, name))
				continue;
			String c = ctx.commentOf(p, name);
			if (c != null)
				sb.append("<!-- ").append(c.replace("--", "- -")).append(" -->");
			Object v = ctx.formatValue(p, name, e.getValue());
			String out = ctx.outName(p, name);
			if (isName(out))
				element(sb, out, null, v, ctx, maxlevel, level + 1, p);
			else
				element(sb, "entry", out, v, ctx, maxlevel, level + 1, p);
		}
	}

	/** one element tag holding v; key, when given, goes into a key attribute */
	private static void element(StringBuilder sb, String tag, String key, Object v, DataEncodeContext ctx,
			int maxlevel, int level, String path) {
		sb.append('<').append(tag);
		if (key != null)
			sb.append(XML.p("key", key));
		if (v != null && !DataEncodeContext.isSimple(v)) {
			List<Object> items = DataEncodeContext.items(v);
			if (items != null) {
				sb.append(XML.p("size", items.size()));
				Map<String, Object> stat = ctx.listStat(v);
				if (stat != null)
					for (Map.Entry<String, Object> s : stat.entrySet())
						sb.append(XML.p(s.getKey(), s.getValue()));
			} else if (!(v instanceof Map)) {
				if (ctx.printclassname)
					sb.append(XML.p("classname", v.getClass().getSimpleName()));
				if (ctx.hastype)
					sb.append(XML.p("class", v.getClass().getName()));
			}
		}
		StringBuilder in = new StringBuilder();
		content(in, v, ctx, maxlevel, level, path);
		if (in.length() == 0) {
			sb.append("/>");
		} else {
			sb.append('>').append(in).append("</").append(tag).append('>');
		}
	}

	static String text(Object o) {
		if (o instanceof Enum)
			return ((Enum<?>) o).name();
		if (o instanceof Class)
			return ((Class<?>) o).getName();
		if (o instanceof java.util.Date || o instanceof java.util.Calendar)
			return DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS", o);
		return String.valueOf(o);
	}

	/** whether s can be used as an element or attribute name */
	static boolean isName(String s) {
		if (s == null || s.isEmpty())
			return false;
		char c0 = s.charAt(0);
		if (!(Character.isLetter(c0) || c0 == '_'))
			return false;
		for (int i = 1; i < s.length(); i++) {
			char c = s.charAt(i);
			if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.'))
				return false;
		}
		return true;
	}
}
