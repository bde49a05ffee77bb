// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.webservice;

/**
 * One input parameter of a web (HTTP) service: the request field it is read from and the Java
 * type of the method parameter it fills.
 */
public class WebServiceParameter {
	private String name;
	private Class<?> type;

	public WebServiceParameter() {
	}

	public WebServiceParameter(String name, Class<?> type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class<?> getType() {
		return type;
	}

	public void setType(Class<?> type) {
		this.type = type;
	}

	/** The type as written in Java source, e.g. "String", "int" or "long[]"; "" when unknown. */
	public String getStringtype() {
		return type == null ? "" : type.getSimpleName();
	}
}
