// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.part;

import java.lang.reflect.Method;

import zt.verip.commons.annotation.WebPartType;

/**
 * A registered web part: a public method of the class impl, run by the webpart tag in the way
 * its type says (output the returned string, include the JSP, ...).
 */
public class Part {
	private final String name;
	private final Class<?> impl;
	private final Method method;
	private final WebPartType type;
	private final String jsp;
	private final String display;
	private final PartParam[] params;

	/**
	 * @param params one entry per parameter of method, by position; null where no mapping is given
	 */
	public Part(String name, Class<?> impl, Method method, WebPartType type, String jsp, String display,
			PartParam[] params) {
		this.name = name;
		this.impl = impl;
		this.method = method;
		this.type = type;
		this.jsp = jsp;
		this.display = display;
		this.params = params;
	}

	public String getName() {
		return name;
	}

	/** The class whose instance runs the part. */
	public Class<?> getImpl() {
		return impl;
	}

	public Method getMethod() {
		return method;
	}

	public WebPartType getType() {
		return type;
	}

	public String getJsp() {
		return jsp;
	}

	public String getDisplay() {
		return display;
	}

	/** The mapping of the method's parameter at position index, or null when it has none. */
	public PartParam getParam(int index) {
		if (params == null || index < 0 || index >= params.length)
			return null;
		return params[index];
	}
}
