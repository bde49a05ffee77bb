/*
 * Clears the local data caches for a list of table classes when a cluster event arrives. It
 * handles both the master and the broadcast event types, but acts only when "act" equals
 * "veripcacheclear" in any letter case. The "param" value is split on commas, and each name is
 * loaded as a class and passed to JTrip.clearLocalCaches.
 */
package zt.verip.web.core.cluster;

import zt.verip.commons.annotation.Events;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventHandler;
import zt.verip.sql.sql.JTrip;

@Events(events = {"VERIP_CLSUTER_EVENT", "VERIP_CLSUTER_EVENT_BCAST"})
public class VeripClusterDatabaseCacheManagerEventHandler implements EventHandler {
	@Override
	public void processEvent(Event evt) {
		try {
			String act = evt.getStringData("act");
			String param = evt.getStringData("param");
			if (VeripCluster.isDebug()) {
				System.out.println("[CLUSTER] Recv:" + act + "/" + param);
			}
			if ("veripcacheclear".equalsIgnoreCase(act)) {
				// 做缓存清除处理!
				try {
					String[] ps = param.split(",");
					for (String c : ps) {
						try {
							// A name that cannot be loaded or cleared is skipped on its own, so
							// the remaining classes in the list are still cleared.
							JTrip.clearLocalCaches(Class.forName(c));
						} catch (Throwable ex) {
						}
					}
				} catch (Throwable ex) {
				}
			}
		} catch (Exception tx) {
		}
	}
}
