/*
 * Describes one HTTP service endpoint class: its name, display text, description, and the services
 * found on its public methods. The constructor scans the class for @HTTPService methods and builds
 * an HTTPServiceNode for each, which getService then looks up by name. getInstance supplies one
 * shared object created from the class, getXMLTextString lists the endpoint with its services, and
 * compareTo orders endpoints by name.
 */
package zt.verip.web.core.service;

import java.lang.reflect.Method;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.XML;
import zt.verip.web.core.annotation.HTTPService;
import zt.verip.web.core.annotation.HTTPServiceEndPoint;

/**
 * 服务端点：一个标记了@HTTPServiceEndPoint的类，及其中标记了@HTTPService的公有方法
 */
public class HTTPServiceEndPointNode implements Comparable<HTTPServiceEndPointNode> {

	private String name;
	private String display;
	private String description;
	private Class<?> clz;
	/**
	 * Stays null until the first getInstance call.
	 */
	private Object instance = null;
	private DataList<HTTPServiceNode> services = new DataList<HTTPServiceNode>();

	/**
	 * An empty annotation name falls back to the simple class name.
	 */
	public HTTPServiceEndPointNode(HTTPServiceEndPoint ep, Class<?> c) {
		this.clz = c;
		this.name = ep.name();
		if (name == null || "".equals(name))
			name = c.getSimpleName();
		this.display = ep.display();
		this.description = ep.description();
		// getMethods also returns inherited public methods. Reflection gives no fixed order, so
		// when two methods resolve to the same service name, which one is kept is not fixed.
		for (Method m : c.getMethods()) {
			HTTPService s = m.getAnnotation(HTTPService.class);
			// Only the first method for each service name is kept. For example, two overloads
			// annotated with an empty name both map to the method name, and the second is ignored.
			if (s != null && getService(HTTPServiceNode.nameOf(s, m)) == null)
				services.add(new HTTPServiceNode(s, m));
		}
	}

	public String getName() {
		return name;
	}

	public String getDisplay() {
		return display;
	}

	public String getDescription() {
		return description;
	}

	public Class<?> getClz() {
		return clz;
	}

	/**
	 * The implementing object is created on first use with the no-arg constructor and then shared
	 * by all calls.
	 */
	public synchronized Object getInstance() throws Exception {
		// The lock ensures that concurrent first calls create a single instance. If the
		// constructor throws, the exception propagates and instance stays null, so the next call
		// tries again.
		if (instance == null)
			instance = clz.getDeclaredConstructor().newInstance();
		return instance;
	}

	public HTTPServiceNode getService(String name) {
		for (HTTPServiceNode s : services) {
			// A null name never matches and yields null. Every stored service has a name, because
			// nameOf falls back to the method name.
			if (s.getName().equals(name))
				return s;
		}
		return null;
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public DataList<HTTPServiceNode> getServices() {
		return services;
	}

	public String getXMLTextString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<endpoint");
		XML.p(sb, "name", name);
		XML.p(sb, "display", display);
		XML.p(sb, "description", description);
		XML.p(sb, "class", clz.getName());
		sb.append(">\r\n");
		for (HTTPServiceNode s : services)
			sb.append(s.getXMLTextString());
		sb.append("</endpoint>\r\n");
		return sb.toString();
	}

	public int compareTo(HTTPServiceEndPointNode o) {
		// Plain String order, which is case-sensitive, so "Zeta" sorts before "alpha".
		return name.compareTo(o.name);
	}
}
