// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.part;

/**
 * How one argument of a web part method is filled: from the tag parameter called name, or, when
 * the tag does not set it, from the default value (if any).
 */
public class PartParam {
	private final String name;
	private final String defaultValue;

	public PartParam(String name, String defaultValue) {
		this.name = name;
		this.defaultValue = defaultValue;
	}

	public String getName() {
		return name;
	}

	/** The value used when the tag does not set the parameter; null for none. */
	public String getDefaultValue() {
		return defaultValue;
	}
}
