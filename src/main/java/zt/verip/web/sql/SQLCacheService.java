/*
 * Serves cache inspection and clearing over HTTP and builds its replies by string concatenation.
 * Each service first passes the caller's IP to isAllowIP, and a rejected caller gets an empty
 * string or code 406. caches and cacheobjects render entries through formatCache and
 * formatCacheObject. Every Throwable is swallowed, so a failing call returns whatever was appended
 * before the failure.
 */
package zt.verip.web.sql;

import zt.verip.commons.annotation.WSParam;
import zt.verip.commons.core.DataList;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.XML;
import zt.verip.sql.cache.CacheManager;
import zt.verip.sql.cache.ICache;
import zt.verip.sql.cache.ICacheObject;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.HTTPService;
import zt.verip.web.core.annotation.HTTPServiceEndPoint;

@HTTPServiceEndPoint(name = "verip_dbcache")
public class SQLCacheService {

	@HTTPService(name = "caches", params = {})
	public String caches(VeripRequestContext ctx) {
		StringBuffer sb = new StringBuffer();
		try {
			// 是否允许IP访问
			if (!isAllowIP(ctx.getIP()))
				return sb.toString();
			// Caches are numbered in list order starting at 1, and that counter is passed to
			// formatCache as the order.
			DataList<ICache> caches = CacheManager.getInstance().getCacheList();
			int idx = 1;
			for (ICache c : caches) {
				sb.append(formatCache(c, idx));
				idx++;
			}
		} catch (Throwable ex) {

		}
		return sb.toString();
	}

	@HTTPService(name = "cacheobjects", params = { @WSParam(name = "key", order = 1) })
	public String cacheobjects(VeripRequestContext ctx, String key) {
		StringBuffer sb = new StringBuffer();
		try {
			// 是否允许IP访问
			if (!isAllowIP(ctx.getIP()))
				return sb.toString();
			ICache ic = CacheManager.getInstance().getCache(key);
			// The cache itself is written first with order 0, so it is told apart from its
			// objects, which follow numbered from 1.
			sb.append(formatCache(ic, 0));
			DataList<ICacheObject> objs = ic.getCachedObjects();
			int idx = 1;
			for (ICacheObject<?> c : objs) {
				sb.append(formatCacheObject(c, idx));
				idx++;
			}
		} catch (Throwable ex) {

		}
		return sb.toString();
	}

	@HTTPService(name = "clearcache", params = {
			@WSParam(name = "key", order = 1),
			@WSParam(name = "objectkey", order = 2) })
	public int clearcache(VeripRequestContext ctx, String key, String objectkey) {
		// Stays 406 unless clear or deleteObject returns normally, so an IP rejection and any
		// Throwable both report 406.
		int code = 406;
		try {
			// 是否允许IP访问
			if (!isAllowIP(ctx.getIP()))
				return code;
			ICache ic = CacheManager.getInstance().getCache(key);
			// When ctx.hl(objectkey) is false the whole cache is cleared; otherwise only the
			// object under objectkey is deleted.
			if (!ctx.hl(objectkey)) {
				ic.clear();
				Sys.loga("RemoteClearCacheObjects(ALL) " + key);
			} else {
				ic.deleteObject(objectkey);
				Sys.loga("ClearCacheObject: " + key + ", Object: " + objectkey);
			}
			code = 200;
		} catch (Throwable ex) {

		}
		return code;
	}

	private String formatCacheObject(ICacheObject<?> c, int idx) {
		String s = "<cacheobject";
		s += XML.p("order", idx);
		s += XML.p("key", c.getKey());
		s += XML.p("hit", c.getHit());
		s += XML.p("rate", c.getFrequency());
		s += XML.p("begin", DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS",
				c.getBeginDate()));
		s += XML.p("expms", c.getExpms());
		s += XML.p("exp", DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS",
				c.getExpDate()));
		s += XML.p("last", DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS",
				c.getLastVisit()));
		s += "/>";
		return s;
	}

	private String formatCache(ICache c, int idx) {
		String s = "<cache";
		s += XML.p("order", idx);
		s += XML.p("key", c.getKey());
		s += XML.p("total", c.getCacheMaxSize());
		s += XML.p("free", c.getFreeSize());
		s += XML.p("used", c.getCacheSize());
		s += "/>";
		return s;
	}

	private static boolean isAllowIP(String ip) {
		String ipc = Sys.getSys("verip.system.allowcacheips");
		if (ipc == null || "".equals(ipc.trim()))
			return true;
		String[] ipcs = ipc.split(",");
		for (String s : ipcs) {
			if (ip.startsWith(s))
				return true;
		}
		return false;
	}

}
