// Stand-in for the maker's zt.verip.commons library, written for this project from its callers
// (core/servlet/OMSCoreServlet.java, core/service/HTTPServiceAction.java); it is not the original
// code.
package zt.verip.commons.json;

import java.util.List;
import java.util.Map;

import zt.verip.commons.core.DataEncodeContext;

/**
 * Encodes objects as JSON text.
 */
public final class JSONUtil {

	private JSONUtil() {
	}

	/**
	 * o as JSON: null, strings (escaped), numbers, booleans, dates (as text), enums (their name);
	 * maps as objects; collections and arrays as arrays; other objects as objects of their bean
	 * properties (DataEncodeContext.readProperties). Below maxlevel levels of nesting (counted from
	 * level; a negative maxlevel means no limit) nested structures are written as null. The
	 * context's excludes, names, date / number / value formats and comments (as /* *&#47; before the
	 * key, when printcomment is on) apply by property path or name; a list with paging figures
	 * also gets a sibling key name + datalistsufix holding them; hastype adds the class name under
	 * "__class__". root and path name the position of o: path is the dotted path of o's
	 * properties ("" at the root).
	 */
	public static String encodeSimpleObject(Object o, DataEncodeContext ctx, int maxlevel, int level, boolean root,
			String path) {
		if (ctx == null)
			ctx = new DataEncodeContext();
		StringBuilder sb = new StringBuilder();
		value(sb, o, ctx, maxlevel, level, path == null ? "" : path);
		return sb.toString();
	}

	private static void value(StringBuilder sb, Object o, DataEncodeContext ctx, int maxlevel, int level,
			String path) {
		if (o == null) {
			sb.append("null");
			return;
		}
		if (DataEncodeContext.isSimple(o)) {
			simple(sb, o);
			return;
		}
		if (maxlevel >= 0 && level > maxlevel) {
			sb.append("null");
			return;
		}
		List<Object> items = DataEncodeContext.items(o);
		if (items != null) {
			sb.append('[');
			for (int i = 0; i < items.size(); i++) {
				if (i > 0)
					sb.append(',');
				value(sb, items.get(i), ctx, maxlevel, level + 1, path);
			}
			sb.append(']');
			return;
		}
		sb.append('{');
		boolean first = true;
		if (ctx.hastype) {
			sb.append("\"__class__\":");
			string(sb, o.getClass().getName());
			first = false;
		}
		Map<?, ?> props = o instanceof Map ? (Map<?, ?>) o : ctx.readProperties(o);
		for (Map.Entry<?, ?> e : props.entrySet()) {
			String name = String.valueOf(e.getKey());
			String p = DataEncodeContext.childPath(path, name);
			if (ctx.isExcluded(p, name))
				continue;
			Object v = ctx.formatValue(p, name, e.getValue());
			String out = ctx.outName(p, name);
			if (!first)
				sb.append(',');
			first = false;
			String c = ctx.commentOf(p, name);
			if (c != null)
				sb.append("/* ").append(c.replace("*/", "* /")).append(" */");
			string(sb, out);
			sb.append(':');
			if (e.getValue() instanceof Number && v instanceof String && ((String) v).matches("-?\\d+(\\.\\d+)?"))
				sb.append(v);
			else
				value(sb, v, ctx, maxlevel, level + 1, p);
			Map<String, Object> stat = DataEncodeContext.items(v) != null ? ctx.listStat(v) : null;
			if (stat != null) {
				sb.append(',');
				string(sb, out + (ctx.datalistsufix == null ? "" : ctx.datalistsufix));
				sb.append(':');
				value(sb, stat, new DataEncodeContext(), -1, 0, "");
			}
		}
		sb.append('}');
	}

	private static void simple(StringBuilder sb, Object o) {
		if (o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Number) {
			String s = o.toString();
			boolean finite = !(o instanceof Double && (((Double) o).isNaN() || ((Double) o).isInfinite()))
					&& !(o instanceof Float && (((Float) o).isNaN() || ((Float) o).isInfinite()));
			sb.append(finite ? s : "null");
		} else if (o instanceof Enum) {
			string(sb, ((Enum<?>) o).name());
		} else if (o instanceof Class) {
			string(sb, ((Class<?>) o).getName());
		} else if (o instanceof java.util.Date || o instanceof java.util.Calendar) {
			string(sb, zt.verip.commons.util.DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS", o));
		} else {
			string(sb, o.toString());
		}
	}

	/** s as a JSON string literal */
	public static void string(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '\b':
				sb.append("\\b");
				break;
			case '\f':
				sb.append("\\f");
				break;
			case '/':
				// "</script>" must not close a script block the JSON sits in
				if (i > 0 && s.charAt(i - 1) == '<')
					sb.append("\\/");
				else
					sb.append(c);
				break;
			default:
				if (c < 0x20 || c == '\u2028' || c == '\u2029')
					sb.append(String.format("\\u%04x", (int) c));
				else
					sb.append(c);
			}
		}
		sb.append('"');
	}
}
