/*
 * Receives HTTP messages from other cluster nodes and queues them as local events. eventrecv and
 * bcast first check that the caller is a cluster IP. When a config exists, they also check that
 * the caller is the master (eventrecv) or is in the cluster (bcast). They then copy act, param and
 * the other request parameters into an Event, tag it with the caller IP, and hand it to
 * VeripClusterManager.addRecv. eventbatch does the same for several prefixed messages through
 * recvEventAtIndex and returns one status per message. refreshconfig reloads this node's cluster
 * config, and getid serves the next ID value when verip.cluster.allowids is true.
 */
package zt.verip.web.core.cluster;

import java.util.Enumeration;

import zt.verip.commons.ZT;
import zt.verip.commons.annotation.Comment;
import zt.verip.commons.annotation.WSParam;
import zt.verip.commons.events.Event;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.HTTPService;
import zt.verip.web.core.annotation.HTTPServiceEndPoint;

@HTTPServiceEndPoint(name = "verip_cluster")
@Comment(comment = "处理Verip集群应用节点的消息!")
public class VeripClusterEventReceiver {

	/**
	 * The endpoints return NOROLE when the caller IP fails the cluster checks, OK once the event
	 * is queued, and ERROR on an exception; the string forms are used by eventbatch.
	 */
	public static final int NOROLE = -1;
	public static final int OK = 200;
	public static final int ERROR = 500;

	public static final String SNOROLE = "-1";
	public static final String SOK = "200";
	public static final String SERROR = "500";

	/**
	 * 主事件处理
	 */
	@HTTPService(name = "event", params = { @WSParam(name = "act", order = 1),
			@WSParam(name = "param", order = 2) })
	@Comment(comment = "接收来自其它节点的消息, 将进行集群认证!")
	public int eventrecv(VeripRequestContext ctx, String act, String param) {
		try {
			String ip = ctx.getIP();
			if (VeripCluster.isDebug()) {
				System.out.println("[CLUSTER] eventrecv:" + ip + "/" + act + "/" + param);
			}
			VeripClusterConfig config = VeripCluster.getConfig();
			if (!VeripCluster.isClusterIP(ip))
				return NOROLE;
			// 检查配置的主集群服务器IP!
			if (config != null && !config.isMasterIP(ip)) {
				return NOROLE;
			}
			// 主服务IP合法或未设置,则触发事件!
			Event t = new Event("VERIP_CLSUTER_EVENT");
			t.putData("act", act);
			t.putData("param", param);
			try {
				Enumeration<?> ps = ctx.getRequest().getParameterNames();
				while (ps.hasMoreElements()) {
					String k = (String) ps.nextElement();
					try {
						String v = ctx.vg(k);
						// The extra parameters become event data, except those starting with ss_,
						// omsv, and act and param, so the explicit arguments stored above are not
						// overwritten; a parameter that fails to read is skipped.
						if (!k.startsWith("ss_") && !"omsv".equals(k) && !"act".equals(k) && !"param".equals(k)) {
							t.putData(k, v);
						}
					} catch (Exception ex) {
					}
				}
			} catch (Exception ex) {
			}
			// Written after the copy loop, so the caller's own IP is the last value stored under
			// these keys.
			t.putData("masterip", ip);
			t.putData("mastermessage", "true");
			// addRecv only queues the event and wakes the cluster thread; handlers run later, not
			// inside this HTTP request.
			VeripClusterManager.getManager().addRecv(t);
			return OK;
		} catch (Exception ex) {
			Sys.loga(ex);
		}
		return ERROR;
	}

	/**
	 * 广播事件消息
	 */
	@HTTPService(name = "bcast", params = { @WSParam(name = "act", order = 1), @WSParam(name = "param", order = 2) })
	@Comment(comment = "接收来自其它节点的广播消息, 将进行集群认证!")
	public int bcast(VeripRequestContext ctx, String act, String param) {
		try {
			String ip = ctx.getIP();
			if (VeripCluster.isDebug()) {
				System.out.println("[CLUSTER] bcast:" + ip + "/" + act + "/" + param);
			}
			VeripClusterConfig config = VeripCluster.getConfig();
			if (!VeripCluster.isClusterIP(ip))
				return NOROLE;
			// Unlike eventrecv, any IP listed in the cluster is accepted here, not only the
			// master.
			if (config != null && !config.isInClusterIP(ip)) {
				return NOROLE;
			}
			Event t = new Event("VERIP_CLSUTER_EVENT_BCAST");
			t.putData("act", act);
			t.putData("param", param);
			try {
				Enumeration<?> ps = ctx.getRequest().getParameterNames();
				while (ps.hasMoreElements()) {
					String k = (String) ps.nextElement();
					try {
						String v = ctx.vg(k);
						if (!k.startsWith("ss_") && !"omsv".equals(k) && !"act".equals(k) && !"param".equals(k)) {
							t.putData(k, v);
						}
					} catch (Exception ex) {
					}
				}
			} catch (Exception ex) {
			}
			t.putData("senderip", ip);
			t.putData("bcastmessage", "true");
			VeripClusterManager.getManager().addRecv(t);
			return OK;
		} catch (Exception ex) {
			Sys.loga(ex);
		}
		return ERROR;
	}

	/**
	 * Builds message i of a batch from the request parameters that carry that index's prefix,
	 * checks the sender for its type, and queues it. It returns the status code for that one slot.
	 */
	private int recvEventAtIndex(VeripRequestContext ctx, int i, String ip, VeripClusterConfig config) {
		try {
			String prefix = VeripCluster.getBatchPrefix(i);
			String etype = ctx.vg(prefix + "_VCET");
			// For example, _VCET "TRUE" or "1" makes a master event, while any other or missing
			// value makes a broadcast event, because equals is false on null.
			boolean master = "1".equals(etype) || "true".equalsIgnoreCase(etype);
			Event t = new Event(master ? "VERIP_CLSUTER_EVENT" : "VERIP_CLSUTER_EVENT_BCAST");
			t.putData("act", ctx.vg(prefix + "act"));
			t.putData("param", ctx.vg(prefix + "param"));
			if (master) {
				// The role check comes after the event is built but before it is queued, so a
				// rejected message is simply dropped.
				if (config != null && !config.isMasterIP(ip))
					return NOROLE;
			} else {
				if (config != null && !config.isInClusterIP(ip))
					return NOROLE;
			}
			if (VeripCluster.isDebug())
				System.out.println(
						"[CLUSTER] batch:" + i + "/" + master + "/" + ip + "/" + t.getStringData("act") + "/" + t.getStringData("param"));
			try {
				Enumeration<?> ps = ctx.getRequest().getParameterNames();
				while (ps.hasMoreElements()) {
					String fk = (String) ps.nextElement();
					try {
						// Only this message's parameters are taken, and the prefix is stripped:
						// prefix+"user" becomes "user". The same exclusions then apply to the
						// stripped key.
						if (fk.startsWith(prefix)) {
							String v = ctx.vg(fk);
							String k = fk.substring(prefix.length());
							if (!k.startsWith("ss_") && !"omsv".equals(k) && !"act".equals(k) && !"param".equals(k)) {
								t.putData(k, v);
							}
						}
					} catch (Exception ex) {
					}
				}
			} catch (Exception ex) {
			}
			if (master) {
				t.putData("masterip", ip);
				t.putData("mastermessage", "true");
			} else {
				t.putData("senderip", ip);
				t.putData("bcastmessage", "true");
			}
			VeripClusterManager.getManager().addRecv(t);
			return OK;
		} catch (Throwable tx) {
			Sys.loga(tx);
			return ERROR;
		}
	}

	/**
	 * 批量事件消息
	 */
	@HTTPService(name = "eventbatch", params = { @WSParam(name = "count", order = 1) })
	@Comment(comment = "批量接收集群中的主从或广播消息消息, 将进行集群认证!")
	public String eventbatch(VeripRequestContext ctx, int count) {
		try {
			String ip = ctx.getIP();
			if (VeripCluster.isDebug()) {
				System.out.println("[CLUSTER] batchevent:" + ip + "/" + count);
			}
			VeripClusterConfig config = VeripCluster.getConfig();
			// Only the cluster IP check is done for the whole batch; the master or in-cluster
			// check is made per message.
			if (!VeripCluster.isClusterIP(ip))
				return SNOROLE;
			// A negative count throws here and is caught below, which yields "500".
			Integer[] status = new Integer[count];
			for (int i = 0; i < count; i++) {
				status[i] = -2;
				status[i] = recvEventAtIndex(ctx, i, ip, config);
			}
			// For example, three messages where the second comes from a non-master sender give
			// "200,-1,200".
			return ZT.join(status, ",");
		} catch (Exception ex) {
			Sys.loga(ex);
		}
		return SERROR;
	}

	/**
	 * 刷新配置
	 */
	@HTTPService(name = "refreshconfig", params = { @WSParam(name = "act", order = 1), @WSParam(name = "param", order = 2) })
	@Comment(comment = "刷新本节点集群配置!")
	public int refreshconfig(VeripRequestContext ctx, String act, String param) {
		try {
			String ip = ctx.getIP();
			if (VeripCluster.isDebug()) {
				System.out.println("[CLUSTER] RefreshConfig:" + ip);
			}
			if (!VeripCluster.isClusterIP(ip)) {
				return NOROLE;
			}
			// 来自集群配置的信号!
			if (!VeripCluster.hasConfigedRemote()) {
				// 本服务未上配置!
				return 501;
			}
			// 更新本地集群配置!
			VeripCluster.refreshConfig();
			Sys.loga("Refresh Cluster Config From: " + ip);
			return OK;
		} catch (Exception ex) {
			Sys.loga(ex);
		}
		return ERROR;
	}

	/**
	 * 获取指定集群ID
	 */
	@HTTPService(name = "getid", params = { @WSParam(name = "key", order = 1), @WSParam(name = "type", order = 2), @WSParam(name = "width", order = 3) })
	@Comment(comment = "本节点为ID服务器,其它节点从本节点获得指定ID的下一个值,通过配置verip.cluster.allowids为true来启动ID服务器!", params = { "type",
			"1 - String型ID, 2 - 等宽String型ID, 其它: long型ID.", "width", "等宽ID的宽度/位数!", "key", "ID的主键!" })
	public String getid(VeripRequestContext ctx, String key, int type, int width) {
		// id starts at 0 and is reset to 0 on an exception, so a failure returns "0". The early
		// returns use -3 for disabled, -1 for a non-cluster IP and -2 for an empty key.
		Object id = 0;
		try {
			String ip = ctx.getIP();
			if (VeripCluster.isDebug()) {
				System.out.println("[CLUSTER] GetID:" + ip + "/" + key + "/" + type + "/ALLOW:" + Sys.getSys("verip.cluster.allowids"));
			}
			if (!"true".equalsIgnoreCase(Sys.getSys("verip.cluster.allowids"))) {
				return "-3";
			}
			if (!VeripCluster.isClusterIP(ip)) {
				return "-1";
			}
			if (key == null || "".equals(key)) {
				return "-2";
			}
			// The key is lowercased, so "Order" and "order" share one counter.
			key = key.toLowerCase();
			// Type 1 returns a string ID, type 2 a fixed-width string ID of the given width, and
			// any other value a long ID.
			if (type == 1) {
				id = ctx.nextid(key);
			} else if (type == 2) {
				id = ctx.nextid(key, width);
			} else {
				id = ctx.next(key.toLowerCase());
			}
		} catch (Exception ex) {
			Sys.loga(ex);
			id = 0;
		}
		return id + "";
	}

}
