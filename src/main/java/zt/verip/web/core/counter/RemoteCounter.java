/*
 * Fetches IDs for a key from a cluster ID host over HTTP, sending the key with fixed type and
 * width parameters. When no host or port is configured it uses a lazily created local FileCounter
 * instead. Any failure ends as an IDGetError exception rather than a zero value.
 */
package zt.verip.web.core.counter;

import java.util.HashMap;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.ZT;
import zt.verip.commons.http.HTTPAccess;
import zt.verip.web.core.Sys;

/**
 * 远程计数器
 * 
 * 从配置的远程节点获取ID
 * 
 *
 */
class RemoteCounter implements Counter {

	private String key;
	private FileCounter fc = null;
	HashMap<String, String> params = new HashMap<String, String>();

	public RemoteCounter(String key) throws Exception {
		this.key = key;
		params.put("key", key);
		params.put("type", "0");
		params.put("width", "0");
	}

	public long nextVal() throws Exception {
		long c = 0;
		try {
			String ip = Sys.getSys("verip.cluster.idhost");
			int port = Sys.getSysInt("verip.cluster.idport", 0);
			boolean ssl = "true".equalsIgnoreCase(Sys
					.getSys("verip.cluster.idssl"));
			if (ip == null || "".equals(ip) || port <= 0) {
				// 参数没配置，降级为本地文件计数器
				FileCounter f;
				// The fallback counter is created at most once per instance under this lock; the
				// increment runs outside it and relies on FileCounter's own synchronized nextVal.
				synchronized (this) {
					if (fc == null)
						fc = new FileCounter(key);
					f = fc;
				}
				return f.nextVal();
			}
			String ret = getUrl(ip, port, ssl);
			if (ret != null && !"".equals(ret)) {
				c = ZT.parseLong(ret);
			} else {
				// 按配置的次数重试
				int retry = Sys.getSysInt("verip.cluster.idretry", 1);
				// retry counts extra attempts after the first empty reply, so the default of 1
				// allows two requests in total.
				for (int i = 0; i < retry; i++) {
					ret = getUrl(ip, port, ssl);
					if (ret != null && !"".equals(ret)) {
						c = ZT.parseLong(ret);
						break;
					}
				}
			}
		} catch (Throwable ex) {
		}
		// Anything thrown above is swallowed and leaves c at 0, including a failure in the file
		// fallback; a returned value of 0 or below ends the same way.
		if (c <= 0) {
			throw new Exception("IDGetError:" + key);
		}
		return c;
	}

	/**
	 * Returns null on any error, so the caller treats it like an empty reply and retries.
	 */
	private String getUrl(String host, int port, boolean ssl) {
		try {
			String ret = HTTPAccess.access(host, port, "verip_cluster:getid",
					ssl, params);
			return ret;
		} catch (Throwable ex) {
			if (GlobalContext.getInstance().isDebug()) {
				ex.printStackTrace();
			}
			return null;
		}
	}

	public int nextInt() throws Exception {
		return (int) nextVal();
	}

	public String getKey() {
		return key;
	}

	public String getNextId(int width) throws Exception {
		long c = nextVal();
		String s = c + "";
		while (s.length() < width) {
			s = "0" + s;
		}
		return s;
	}

	public String getNextId() throws Exception {
		return getNextId(0);
	}
}
