// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.http;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import zt.verip.commons.codec.MD5;

/**
 * Plain HTTP access, and calls of the HTTP services of another VERIP server.
 * <p>
 * A service is called by its key "endpoint:service" as a POST to
 * {@code http(s)://host:port/s.oms} with the field s_key and the given data; the reply body is
 * returned as it is. With a user id, the call first fetches a random id from
 * {@code s.oms?omsv=random} (reply {@code <result>vid=rid</result>}) and sends s_uid, s_vid,
 * s_logout=true and s_verify: MD5(pass + rid) for key checking (type 2), or
 * MD5(MD5(uid + pass) + rid), the stored user password form, for user/password checking
 * (type 3).
 * <p>
 * Errors come out as UncheckedIOException (or IllegalStateException for a bad random id reply).
 */
public class HTTPAccess {
	private HTTPAccess() {
	}

	/** GET of url; the reply body. */
	public static String access(String url) {
		return HTTPBuilder.get(url).getContent();
	}

	/** GET of url with connect and read timeouts of timeout milliseconds. */
	public static String access(String url, int timeout) {
		return HTTPBuilder.get(url).setConnectTimeout(timeout).setTimeout(timeout).getContent();
	}

	/** Calls the service skey ("endpoint:service") of the server at host:port with the data pds. */
	public static String access(String host, int port, String skey, boolean usessl, Map<String, String> pds) {
		return access(host, port, skey, usessl, pds, HTTPBuilder.DEFAULT_TIMEOUT);
	}

	/** As above, with connect and read timeouts of timeout milliseconds. */
	public static String access(String host, int port, String skey, boolean usessl, Map<String, String> pds, int timeout) {
		Map<String, String> d = new HashMap<String, String>();
		if (pds != null)
			d.putAll(pds);
		d.put("s_key", skey);
		return HTTPBuilder.get(serviceURL(host, port, usessl)).addUrlPostDatas(d).setConnectTimeout(timeout)
				.setTimeout(timeout).getContent();
	}

	/**
	 * Calls the service skey as user uid with password pass; type 3 checks the user's own
	 * password, any other type the access key password of uid.
	 */
	public static String access(String host, int port, String skey, String uid, String pass, int type, boolean usessl,
			Map<String, String> pds) {
		String url = serviceURL(host, port, usessl);
		Map<String, String> r = new HashMap<String, String>();
		r.put("omsv", "random");
		String reply = HTTPBuilder.get(url).addUrlPostDatas(r).getContent();
		int a = reply.indexOf("<result>");
		int b = reply.indexOf("</result>");
		String res = (a >= 0 && b > a) ? reply.substring(a + 8, b).trim() : "";
		int eq = res.indexOf('=');
		if (eq <= 0)
			throw new IllegalStateException("No random id from " + url + ": " + reply);
		String vid = res.substring(0, eq);
		String rid = res.substring(eq + 1);
		String p = pass == null ? "" : pass;
		if (type == 3)
			p = MD5.md5(uid + p);
		Map<String, String> d = new HashMap<String, String>();
		if (pds != null)
			d.putAll(pds);
		d.put("s_uid", uid);
		d.put("s_vid", vid);
		d.put("s_verify", MD5.md5(p + rid));
		d.put("s_logout", "true");
		return access(host, port, skey, usessl, d);
	}

	/**
	 * Copies the body of url to out, as a POST of pds when they are given, else a GET; returns
	 * the number of bytes copied.
	 */
	public static long download(String url, OutputStream out, Map<String, String> pds) {
		return HTTPBuilder.get(url).addUrlPostDatas(pds).writeTo(out);
	}

	static String serviceURL(String host, int port, boolean usessl) {
		return (usessl ? "https://" : "http://") + host + ":" + port + "/s.oms";
	}
}
