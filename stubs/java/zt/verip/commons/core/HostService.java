/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import zt.verip.commons.ZT;

/**
 * A host and port, from text "host:port". Without a valid port the service is 0.
 */
public class HostService {

	private final String host;

	private final int service;

	public HostService(String s) {
		s = s == null ? "" : s.trim();
		int pos = s.lastIndexOf(':');
		if (pos >= 0) {
			host = s.substring(0, pos).trim();
			service = ZT.parseInt(s.substring(pos + 1), 0);
		} else {
			host = s;
			service = 0;
		}
	}

	public String getHost() {
		return host;
	}

	public int getService() {
		return service;
	}

	@Override
	public String toString() {
		return host + ":" + service;
	}
}
