/*
 * Reads the comma-separated upstream node setting and keeps the parsed node list cached in static
 * fields. isEnableDFS only checks that the setting is non-blank. getUpnodes reparses the setting
 * into host/service entries, under a lock on the class, whenever the raw string differs from the
 * one last parsed. A blank setting yields an empty list, and any failure returns whatever list was
 * cached before, which is null if nothing was parsed yet.
 */
package zt.verip.web.core.dfs;

import zt.verip.commons.annotation.Config;
import zt.verip.commons.annotation.Configs;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.HostService;
import zt.verip.web.core.Sys;

@Configs(name = "verip.dfs.configs",configs = {
		@Config(key = "verip.dfs.upnodes",name = "verip.dfs.upnodes",value = "",type = 0),
		@Config(key = "verip.dfs.downnodes",name = "verip.dfs.downnodes",value = "",type = 0),
		@Config(key = "verip.dfs.allowips",name = "verip.dfs.allowips",value = "127.0,10.,172.,192.168.",type = 0)
})
public class DFSConfig {

	// hss and lastupnodes are written together only inside the class lock, so the cached list
	// corresponds to the string it was parsed from.
	private static DataList<HostService> hss = null;
	private static String lastupnodes = null;
	
	public static boolean isEnableDFS(){
		try {
			String cfg = Sys.getSys("verip.dfs.upnodes");
			if(cfg == null || "".equals(cfg.trim())) return false;
		} catch (Throwable tx) {
			return false;
		}
		return true;
	}
	
	public static DataList<HostService> getUpnodes(){
		try {
			String cfg = Sys.getSys("verip.dfs.upnodes");
			if(cfg == null || "".equals(cfg.trim())){
				// For a blank setting an existing empty list is reused. Otherwise a fresh empty
				// list replaces the cache and lastupnodes is cleared, so a later non-blank setting
				// triggers a reparse.
				synchronized(DFSConfig.class){
					if(hss != null){
						if(hss.size() == 0) return hss;
					}
					lastupnodes = null;
					hss = new DataList<HostService>();
					return hss;
				}
			}
			// rebuild the node list only when the configuration changed
			if(lastupnodes == null || !cfg.equals(lastupnodes)){
				synchronized(DFSConfig.class){
					// Checked again inside the lock because another thread may have parsed the
					// same string while this one waited.
					if(cfg.equals(lastupnodes)){
						return hss;
					}
					DataList<HostService> tmp = new DataList<HostService>();
					String[] cfgs = cfg.split(",");
					for(String c:cfgs){
						try {
							// Entries that fail to parse, or that have an empty host or a service
							// number of zero or less, are dropped.
							HostService hs = new HostService(c.trim());
							if(hs.getService() > 0 && hs.getHost() != null && !"".equals(hs.getHost())){
								tmp.add(hs);
							}
						} catch (Throwable tx) {
						}
					}
					// The new list is filled separately and then swapped in, so a caller still
					// holding the previous list does not see it change.
					hss = tmp;
					lastupnodes = cfg;
				}
			}
		} catch (Throwable tx) {
		}
		return hss;
	}
}
