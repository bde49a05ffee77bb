// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.license;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;

/**
 * Start scan parser: registers the @LicenseRequire of each scanned class with
 * LicenseRequireManager.
 */
@Parser
public class LicenseRequireParser extends AbstractParser {
	public LicenseRequireParser() {
	}

	public void parse(Class<?> c) {
		LicenseRequire r = c.getAnnotation(LicenseRequire.class);
		if (r != null)
			LicenseRequireManager.getManager().add(r);
	}

	public int getParserOrder() {
		return 0;
	}

	public String getId() {
		return "verip___commons_LicenseRequireParser____s_parser";
	}
}
