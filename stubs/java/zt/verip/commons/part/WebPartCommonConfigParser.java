// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.part;

/**
 * Reads the general parameters every web part accepts before the part runs.
 * <p>
 * The general parameter "params" holds several parameters in one string,
 * {@code "name=value;name=value"}; each becomes an attribute of the context unless the page set
 * that attribute itself. Entries without '=' or with an empty name are skipped.
 */
public class WebPartCommonConfigParser {
	public static final String GENERAL_PARAMS = "params";

	private WebPartCommonConfigParser() {
	}

	public static void parseGeneralParams(WebPartContext ctx) {
		Object o = ctx.getAttribute(GENERAL_PARAMS);
		if (!(o instanceof String))
			return;
		for (String entry : ((String) o).split(";")) {
			int eq = entry.indexOf('=');
			if (eq <= 0)
				continue;
			String name = entry.substring(0, eq).trim();
			if ("".equals(name) || ctx.getAttribute(name) != null)
				continue;
			ctx.addAttribute(name, entry.substring(eq + 1).trim());
		}
	}
}
