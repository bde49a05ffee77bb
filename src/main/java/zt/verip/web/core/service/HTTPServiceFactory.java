package zt.verip.web.core.service;

import zt.verip.commons.core.DataList;

/**
 * HTTP服务端点工厂<br>
 * 持有扫描时由{@link HTTPServiceParser}登记的所有@HTTPServiceEndPoint端点
 */
public final class HTTPServiceFactory {

	private static HTTPServiceFactory instance = null;

	public static HTTPServiceFactory getInstance() {
		if (instance == null)
			instance = new HTTPServiceFactory();
		return instance;
	}

	private HTTPServiceFactory() {
	}

	private DataList<HTTPServiceEndPointNode> services = new DataList<HTTPServiceEndPointNode>();

	/**
	 * The first endpoint registered with a name wins; later ones with the same name are ignored.
	 */
	public synchronized void addEndPoint(HTTPServiceEndPointNode ep) {
		// The check and the add happen under one lock, so concurrent adds of the same name keep
		// only one endpoint.
		if (getEndPoint(ep.getName()) == null)
			services.add(ep);
	}

	public HTTPServiceEndPointNode getEndPoint(String name) {
		// A linear scan by exact name that returns null when nothing matches.
		for (HTTPServiceEndPointNode ep : services) {
			if (ep.getName().equals(name))
				return ep;
		}
		return null;
	}

	/**
	 * Returns the backing list itself, not a copy.
	 */
	public DataList<HTTPServiceEndPointNode> getServices() {
		return services;
	}
}
