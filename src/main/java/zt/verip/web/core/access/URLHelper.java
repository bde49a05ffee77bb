/*
 * Fetches a random value from a remote endpoint: it requests uri with the given omsv and a random
 * rd, then returns the content of the reply's first extinfo.
 */
package zt.verip.web.core.access;

import java.net.URL;

import org.w3c.dom.Document;

import zt.verip.commons.util.XML;

public final class URLHelper {
	public static String getRandom(String schema, String host, int port,
			String uri, String omsv) {
		try {
			URL url = new URL(schema + "://" + host + ":" + port + uri
					+ "?omsv=" + omsv + "&rd=" + Math.random());
			Document doc = XML.transformXmlToDom(url.openStream());
			CResponseNode cn = new CResponseNode(doc.getDocumentElement());
			return cn.getENode().getContent();
		} catch (Exception e) {

		}
		// Any failure, whether network, parsing or a reply with no extinfo, yields an empty
		// string.
		return "";
	}

	/**
	 * Shorthand for schema http and omsv "random".
	 */
	public static String getRandom(String host, int port, String uri) {
		return getRandom("http", host, port, uri, "random");
	}

}
