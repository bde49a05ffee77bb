/*
 * Reports cluster state to management: a text form joining the manager's status with the config
 * string, and an XML element built from the sender thread's counters and the manager's queue
 * sizes.
 */
package zt.verip.web.core.cluster;

import zt.verip.commons.annotation.VMO;
import zt.verip.commons.management.IVMO;
import zt.verip.commons.util.XML;

@VMO
public class VeripClusterStatus extends IVMO{

	public String getName() {
		return "VEIRP_Cluster_Object";
	}

	public String getStatusText() {
		String s = VeripClusterManager.getClusterStatus();
		try{
			s += VeripCluster.getConfig().getConfigString();
		}catch(Throwable tx){}
		return s;
	}

	@Override
	public String getStatusXML() {
		String s = "<verip-cluster";
		try{
			VeripClusterManager m = VeripClusterManager.getManager();
			VeripClusterThread t = VeripClusterThread.getThread();
			
			s += XML.p("lastdate", VeripClusterThread.getThread().lastcheck);
			// Milliseconds since the sender thread last finished a cycle; it keeps growing while
			// no cycle completes.
			s += XML.p("datespare", System.currentTimeMillis() - VeripClusterThread.getThread().lastcheck);
			s += XML.p("recvs", m.recvevents.size());
			s += XML.p("sends", m.sendevents.size());
			s += XML.p("recds", m.recvs);
			s += XML.p("sents", m.sents);
			s += XML.p("status", t.status);
			s += XML.p("sendok", t.sendok);
			s += XML.p("sendfail", t.sendfail);
			s += XML.p("sendcok", t.sendcok);
			s += XML.p("sendcfail", t.sendcfail);
			
		}catch(Throwable ex){}
		s += "/>";
		return s;
	}

}
