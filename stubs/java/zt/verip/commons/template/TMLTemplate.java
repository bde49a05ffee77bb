// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.template;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import zt.verip.commons.beans.BeanHelper;

/**
 * A parsed TML template (see TMLXMLParser); genContent fills it from a TMLContext.
 */
public class TMLTemplate {
	/** Text, placeholder or conditional section of a template. */
	static final class Seg {
		static final int TEXT = 0, VAR = 1, IF = 2;
		final int kind;
		final String value;
		final List<Seg> body;

		Seg(int kind, String value, List<Seg> body) {
			this.kind = kind;
			this.value = value;
			this.body = body;
		}
	}

	private final List<Seg> segs;

	TMLTemplate(List<Seg> segs) {
		this.segs = segs;
	}

	public String genContent(TMLContext ctx) {
		StringBuilder sb = new StringBuilder();
		gen(segs, ctx, sb);
		return sb.toString();
	}

	private static void gen(List<Seg> segs, TMLContext ctx, StringBuilder sb) {
		for (Seg s : segs) {
			if (s.kind == Seg.TEXT) {
				sb.append(s.value);
			} else if (s.kind == Seg.VAR) {
				Object v = value(ctx, s.value);
				if (v != null)
					sb.append(v);
			} else if (isTrue(value(ctx, s.value))) {
				gen(s.body, ctx, sb);
			}
		}
	}

	/**
	 * "name" is the context value, "name.path" the property path of it (read with
	 * BeanHelper.getExtObject); null when missing or unreadable.
	 */
	private static Object value(TMLContext ctx, String expr) {
		int dot = expr.indexOf('.');
		if (dot < 0)
			return ctx.get(expr);
		Object o = ctx.get(expr.substring(0, dot));
		if (o == null)
			return null;
		try {
			return BeanHelper.getExtObject(expr.substring(dot + 1), o);
		} catch (Exception ex) {
			return null;
		}
	}

	private static boolean isTrue(Object v) {
		if (v == null)
			return false;
		if (v instanceof Boolean)
			return (Boolean) v;
		if (v instanceof Number)
			return ((Number) v).doubleValue() != 0;
		if (v instanceof Collection)
			return !((Collection<?>) v).isEmpty();
		if (v instanceof Map)
			return !((Map<?, ?>) v).isEmpty();
		String s = v.toString().trim();
		return !("".equals(s) || "false".equalsIgnoreCase(s) || "0".equals(s));
	}
}
