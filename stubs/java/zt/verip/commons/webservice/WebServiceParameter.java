// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.webservice;

/**
 * One input parameter of a web (HTTP) service: the request field it is read from and the Java
 * type of the method parameter it fills.
 */
public class WebServiceParameter {
	private String name;
	private Class<?> type;

	public WebServiceParameter(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	/** The type as written in Java source, e.g. "String", "int" or "long[]"; "" when unknown. */
	public String getStringtype() {
		return type == null ? "" : type.getSimpleName();
	}
}
