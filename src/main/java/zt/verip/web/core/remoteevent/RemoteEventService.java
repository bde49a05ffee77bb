/*
 * HTTP endpoint that turns a request into an event. It checks the caller IP against allowed
 * prefixes, then builds an Event of the given type carrying the request context and key/value
 * pairs parsed from datas, and fires it through EventCenter.
 */
package zt.verip.web.core.remoteevent;

import zt.verip.commons.annotation.WSParam;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.HTTPService;
import zt.verip.web.core.annotation.HTTPServiceEndPoint;

@HTTPServiceEndPoint
public class RemoteEventService {
	@HTTPService(params = {
			@WSParam(name = "type", order = 0),
			@WSParam(name = "datas", order = 1) })
	public boolean event(String type, String datas, VeripRequestContext ctx) {
		try {
			String ip=ctx.getIP();
			String ips=ctx.getSetting("remote_event_service_allowips");
			if(ips==null||"".equals(ips.trim()))
				ips="127.0.0.,192.168.,10.10.";
			String[] ipa=ips.split(",");
			boolean find=false;
			for(String s:ipa){
				if(ip.startsWith(s)){
					find=true;
					break;
				}
			}
			if(!find)return false;
			Event e = new Event(type);
			e.putData("request_verip_ctx", ctx);
			if (datas != null && !"".equals(datas)) {
				// "a=1;b=x=y" gives a→"1" and b→"x=y", because split with limit 2 keeps any later
				// '=' in the value. Parts without '=' are skipped.
				String[] ds = datas.split(";");
				for (String d : ds) {
					try {
						String[] dv = d.split("=", 2);
						if (dv.length == 2) {
							e.putData(dv[0], dv[1]);
						}
					} catch (Exception ex) {
					}
				}
			}
			EventCenter.fire(e);
			return true;
		} catch (Throwable ex) {
			return false;
		}
	}
}
