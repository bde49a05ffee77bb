// Stand-in for the maker's zt.verip.commons library, written for this project from its caller
// (core/servlet/OMSCoreServlet.java, which wraps the result in <c><code/><extinfo id="1">);
// it is not the original code.
package zt.verip.commons.util;

import java.util.List;
import java.util.Map;

import zt.verip.commons.core.DataEncodeContext;

/**
 * Encodes objects in the row form of XML data: records as &lt;row&gt; elements whose simple
 * properties are attributes.
 */
public final class XMLDataEncodeUtil {

	private XMLDataEncodeUtil() {
	}

	/**
	 * o as XML data: a simple value (string, number, boolean, date, enum) as escaped text; a map or
	 * bean as one &lt;row&gt; whose simple properties are attributes (null ones left out) and whose
	 * nested structures are child elements named after the property holding their rows; a
	 * collection or array as its rows in order (simple items as &lt;row value="..."/&gt;), led by
	 * &lt;pagestat page=".." pagesize=".." total=".." start=".."/&gt; when the list has paging
	 * figures. Structures deeper than maxlevel (counted from level; negative means no limit) are
	 * left out. The context's excludes, names, date / number / value formats and comments apply by
	 * property path or name as in XMLEncodeUtil. path is the dotted path of o's properties ("" at
	 * the root).
	 */
	public static String encodeSimpleObject(Object o, DataEncodeContext ctx, int maxlevel, int level, boolean root,
			String path) {
		if (ctx == null)
			ctx = new DataEncodeContext();
		if (o == null)
			return "";
		if (DataEncodeContext.isSimple(o))
			return XML.es(XMLEncodeUtil.text(o));
		StringBuilder sb = new StringBuilder();
		rows(sb, o, ctx, maxlevel, level, path == null ? "" : path);
		return sb.toString();
	}

	private static void rows(StringBuilder sb, Object o, DataEncodeContext ctx, int maxlevel, int level,
			String path) {
		if (maxlevel >= 0 && level > maxlevel)
			return;
		List<Object> items = DataEncodeContext.items(o);
		if (items == null) {
			row(sb, o, ctx, maxlevel, level, path);
			return;
		}
		Map<String, Object> stat = ctx.listStat(o);
		if (stat != null) {
			sb.append("<pagestat");
			for (Map.Entry<String, Object> s : stat.entrySet())
				sb.append(XML.p(s.getKey(), s.getValue()));
			sb.append("/>\r\n");
		}
		for (Object x : items) {
			if (x == null)
				continue;
			if (DataEncodeContext.isSimple(x))
				sb.append("<row").append(XML.p("value", XMLEncodeUtil.text(x))).append("/>\r\n");
			else if (DataEncodeContext.items(x) != null)
				rows(sb, x, ctx, maxlevel, level + 1, path);
			else
				row(sb, x, ctx, maxlevel, level + 1, path);
		}
	}

	private static void row(StringBuilder sb, Object o, DataEncodeContext ctx, int maxlevel, int level,
			String path) {
		if (maxlevel >= 0 && level > maxlevel)
			return;
		Map<?, ?> props = o instanceof Map ? (Map<?, ?>) o : ctx.readProperties(o);
		StringBuilder attrs = new StringBuilder();
		StringBuilder inner = new StringBuilder();
		for (Map.Entry<?, ?> e : props.entrySet()) {
			String name = String.valueOf(e.getKey());
			String p = DataEncodeContext.childPath(path, name);
			if (ctx.isExcluded(p, name))
				continue;
			Object v = ctx.formatValue(p, name, e.getValue());
			if (v == null)
				continue;
			String out = ctx.outName(p, name);
			if (!XMLEncodeUtil.isName(out))
				continue;
			if (DataEncodeContext.isSimple(v)) {
				attrs.append(XML.p(out, XMLEncodeUtil.text(v)));
				continue;
			}
			StringBuilder sub = new StringBuilder();
			rows(sub, v, ctx, maxlevel, level + 1, p);
			if (sub.length() == 0)
				continue;
			String c = ctx.commentOf(p, name);
			if (c != null)
				inner.append("<!-- ").append(c.replace("--", "- -")).append(" -->\r\n");
			inner.append('<').append(out).append(">\r\n").append(sub).append("</").append(out).append(">\r\n");
		}
		if (ctx.printclassname)
			attrs.append(XML.p("classname", o.getClass().getSimpleName()));
		if (ctx.hastype)
			attrs.append(XML.p("class", o.getClass().getName()));
		sb.append("<row").append(attrs);
		if (inner.length() == 0)
			sb.append("/>\r\n");
		else
			sb.append(">\r\n").append(inner).append("</row>\r\n");
	}
}
