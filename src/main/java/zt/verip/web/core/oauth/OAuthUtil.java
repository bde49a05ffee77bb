/*
 * Caches one OAuth instance per implementation class name, created with its no-argument
 * constructor on the first request for that class.
 */
package zt.verip.web.core.oauth;

import zt.verip.commons.core.DataMap;

public final class OAuthUtil {
	
	static DataMap oauths = new DataMap();
	
	public static OAuth getOAuth(Class<? extends OAuth> c) throws Exception{
		String key = c.getName();
		OAuth o = null;
		try {
			o = (OAuth) oauths.getData(key);
		} catch (Throwable tx) { }
		if( o==null ) {
			synchronized (oauths) {
				try {
					// Re-reads under the lock, so a thread that waited reuses the instance just
					// stored.
					o = (OAuth) oauths.getData(key);
				} catch (Throwable tx) { }
				if( o==null ) {
					o = c.newInstance();
					oauths.put(key, o);
				}
			}
		}
		return o;
	}
}
