/*
 * Holds this node's cluster messaging state in one shared instance: outgoing and incoming event
 * queues, per-node queues of failed deliveries, and message counters. The send helpers build a
 * master or broadcast Event and pass it to addSend, which stamps this node's id, queues the event
 * and wakes VeripClusterThread; some helpers also fire the event locally through EventCenter.
 * Receivers call addRecv. The thread drains the queues with getSend and getRecv, and it parks
 * undelivered events per node with addFail and getFail. getClusterStatus renders these numbers as
 * text.
 */
package zt.verip.web.core.cluster;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;

import zt.verip.commons.ZT;
import zt.verip.commons.core.DataList;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.web.core.Sys;

public class VeripClusterManager {
	static VeripClusterManager instance = null;

	/**
	 * The constructor is private, so getManager is the only way to obtain the instance.
	 */
	private VeripClusterManager() {
	}

	public static VeripClusterManager getManager() {
		if (instance == null) {
			synchronized (VeripClusterManager.class) {
				if (instance == null) {
					instance = new VeripClusterManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Builds multi-line text with the thread's last check time and its age in ms, the queue sizes,
	 * the running totals, the thread's send counters and the per-node counts. If an exception
	 * occurs, the text built so far is returned.
	 */
	public static String getClusterStatus() {
		String s = "";
		try {
			VeripClusterThread t = VeripClusterThread.getThread();
			s += "\n";
			s += "VERIP_CLUSTER_LASTDATE:" + VeripClusterThread.getThread().lastcheck;
			s += "\nVERIP_CLUSTER_LASTDATE_DN:" + (System.currentTimeMillis() - VeripClusterThread.getThread().lastcheck) + "--ms";
			s += "\nVERIP_CLUSTER_RECVS:" + getManager().recvevents.size();
			s += "\nVERIP_CLUSTER_SENDS:" + getManager().sendevents.size();
			s += "\nVERIP_CLUSTER_RECDS:" + getManager().recvs;
			s += "\nVERIP_CLUSTER_SENTS:" + getManager().sents;
			s += "\nVERIP_CLUSTER_THREAD_STATUS:" + t.status;
			s += "\nVERIP_CLUSTER_THREAD_SENDOK:" + t.sendok;
			s += "\nVERIP_CLUSTER_THREAD_SENDFAIL:" + t.sendfail;
			s += "\nVERIP_CLUSTER_THREAD_SENDERROR:" + t.senderror;
			s += "\nVERIP_CLUSTER_THREAD_SENDCOK:" + t.sendcok;
			s += "\nVERIP_CLUSTER_THREAD_SENDCFAIL:" + t.sendcfail;
			s += "\nVERIP_CLUSTER_THREAD_SENDCERROR:" + t.sendcerror;
			s += getManager().getMessageCountStatus();
		} catch (Throwable ex) {
		}
		return s;
	}

	/**
	 * Each queue has its own lock, so receiving, sending and failure handling do not block each
	 * other. The two counter maps are guarded by synchronizing on the maps themselves.
	 */
	Object recvlock = new Object();
	Object sendlock = new Object();
	Object faillock = new Object();
	LinkedBlockingQueue<Event> recvevents = new LinkedBlockingQueue<Event>();
	LinkedBlockingQueue<Event> sendevents = new LinkedBlockingQueue<Event>();
	HashMap<String, Long> messagecounter = new HashMap<>();
	HashMap<String, Long> failedmessagecounter = new HashMap<>();

	HashMap<String, LinkedBlockingQueue<Event>> failedevents = new HashMap<>();
	/**
	 * recvs and sents are running totals of queued events, not the current queue sizes.
	 */
	protected long recvs = 0;
	protected long sents = 0;
	protected long senderrors = 0;

	/**
	 * Ignores a null event or a null or empty node id. A node's queue is created on its first
	 * failure. The failure counter is updated after faillock is released, under the counter map's
	 * own lock.
	 */
	public void addFail(String nodeid, Event t) {
		try {
			if (nodeid == null || t == null || "".equals(nodeid)) {
				return;
			}
			synchronized (faillock) {
				LinkedBlockingQueue<Event> q = null;
				if (failedevents.containsKey(nodeid)) {
					q = failedevents.get(nodeid);
				}
				if (q == null) {
					q = new LinkedBlockingQueue<Event>();
					failedevents.put(nodeid, q);
				}
				q.add(t);
				// There is no cap: the 5001st event and each one after it still get queued and
				// logged.
				if (q.size() > 5000) {
					Sys.loga("Cluster Fail Queue is bigger! --" + nodeid);
				}
			}
			stat_fail(nodeid, t);
		} catch (Throwable tx) {
			Sys.loga(tx);
		}
	}

	/**
	 * Returns the oldest failed event for the node, in FIFO order, or null when the node has no
	 * queue or its queue is empty.
	 */
	public Event getFail(String nodeid) {
		try {
			synchronized (faillock) {
				LinkedBlockingQueue<Event> q = null;
				if (failedevents.containsKey(nodeid)) {
					q = failedevents.get(nodeid);
				}
				if (q != null) {
					return q.poll();
				}
			}
		} catch (Throwable tx) {
			Sys.loga(tx);
		}
		return null;
	}

	public int getFailCount(String nodeid) {
		try {
			synchronized (faillock) {
				LinkedBlockingQueue<Event> q = null;
				if (failedevents.containsKey(nodeid)) {
					q = failedevents.get(nodeid);
				}
				if (q != null) {
					return q.size();
				}
			}
		} catch (Throwable tx) {
			Sys.loga(tx);
		}
		return 0;
	}

	public String getMessageCountStatus() {
		String s = "";
		synchronized (messagecounter) {
			try {
				DataList<String> ks = new DataList<>();
				// The keys are copied into a DataList before the loop, and both loops run while
				// their map is locked.
				ks.addAll(messagecounter.keySet());
				for (String k : ks) {
					s += "\nVERIP_CLUSTER_MSG_FROM__" + k + ":" + messagecounter.get(k);
				}
			} catch (Throwable tx) {
			}
		}
		synchronized (failedmessagecounter) {
			try {
				DataList<String> ks = new DataList<>();
				ks.addAll(failedmessagecounter.keySet());
				for (String k : ks) {
					s += "\nVERIP_CLUSTER_MSG_TO_FAILED__" + k + ":" + failedmessagecounter.get(k);
				}
			} catch (Throwable tx) {
			}
		}
		return s;
	}

	public long getMessageCount(String nodeid) {
		long c = 0;
		synchronized (messagecounter) {
			try {
				if (nodeid != null && !"".equals(nodeid) && messagecounter.containsKey(nodeid)) {
					c = messagecounter.get(nodeid);
				}
			} catch (Throwable tx) {
			}
		}
		return c;
	}

	/**
	 * Counts incoming events per origin using the id that addSend stamps on the sender side;
	 * events without that id are not counted.
	 */
	private void stat(Event t) {
		synchronized (messagecounter) {
			try {
				String nodeid = t.getStringData("_verip_cluster_id_from_");
				if (nodeid != null && !"".equals(nodeid)) {
					long c = 0;
					if (messagecounter.containsKey(nodeid)) {
						c = messagecounter.get(nodeid);
					}
					c += 1;
					messagecounter.put(nodeid, c);
				}
			} catch (Throwable tx) {
			}
		}
	}

	private void stat_fail(String nodeid, Event t) {
		synchronized (failedmessagecounter) {
			try {
				if (nodeid != null && !"".equals(nodeid)) {
					long c = 0;
					if (failedmessagecounter.containsKey(nodeid)) {
						c = failedmessagecounter.get(nodeid);
					}
					c += 1;
					failedmessagecounter.put(nodeid, c);
				}
			} catch (Throwable tx) {
			}
		}
	}

	public void addRecv(Event t) {
		try {
			stat(t);
		} catch (Throwable tx) {
		}
		// The queue add and the total update happen together under recvlock, and the thread is
		// woken only after the event is visible in the queue.
		synchronized (recvlock) {
			recvevents.add(t);
			recvs++;
		}
		VeripClusterThread.getThread().notice();
	}

	public Event getRecv() {
		synchronized (recvlock) {
			return recvevents.poll();
		}
	}

	public void addSend(Event t) {
		try {
			// Records this node's configured id, so the receiving node's stat can count messages
			// per origin.
			t.putData("_verip_cluster_id_from_", Sys.getSys("verip.cluster.nodeid"));
		} catch (Throwable tx) {
		}
		synchronized (sendlock) {
			sendevents.add(t);
			sents++;
		}
		VeripClusterThread.getThread().notice();
	}

	public Event getSend() {
		synchronized (sendlock) {
			return sendevents.poll();
		}
	}

	/**
	 * 发送给主节点
	 */
	public static void send(String act, String param) {
		try {
			// A master-type event is queued for sending and always fired locally as well, unlike
			// the broadcast helpers, where firelocal decides.
			Event t = new Event("VERIP_CLSUTER_EVENT");
			t.putData("act", act);
			t.putData("param", param);
			getManager().addSend(t);
			EventCenter.fire(t);
		} catch (Throwable ex) {
		}
	}

	/**
	 * 发送给主节点
	 */
	public static void send(String act, String param, HashMap<String, Object> datas) {
		try {
			Event t = new Event("VERIP_CLSUTER_EVENT");
			t.putData("act", act);
			t.putData("param", param);
			// Map entries named act or param replace the values just set. A null map throws, the
			// exception is swallowed, and nothing is sent.
			t.getMappedDatas().putAll(datas);
			getManager().addSend(t);
			EventCenter.fire(t);
		} catch (Throwable ex) {
		}
	}

	/**
	 * 以字段对的形式发送给主节点
	 */
	public static void sendWithPairs(String act, String param, Object... kvpairs) {
		try {
			Event t = new Event("VERIP_CLSUTER_EVENT");
			try {
				if (kvpairs != null) {
					// Reads key/value pairs; an odd trailing key is ignored, so ("a",1,"b") stores
					// only a=1. A null key stops further copying, but the event is still sent.
					for (int i = 0; i < kvpairs.length && i + 1 < kvpairs.length; i += 2) {
						String k = kvpairs[i].toString();
						Object v = kvpairs[i + 1];
						t.putData(k, v);
					}
				}
			} catch (Exception tx) {
			}
			// act and param are set after the pairs, so a pair cannot override them.
			t.putData("act", act);
			t.putData("param", param);
			getManager().addSend(t);
			EventCenter.fire(t);
		} catch (Throwable ex) {
		}
	}

	/**
	 * 发送给所有从节点
	 */
	public static void sendCast(String act, String param, boolean firelocal) {
		try {
			Event t = new Event("VERIP_CLSUTER_EVENT_BCAST");
			t.putData("act", act);
			t.putData("param", param);
			getManager().addSend(t);
			if (firelocal) {
				EventCenter.fire(t);
			}
		} catch (Throwable ex) {
		}
	}
	
	/**
	 * 发送给所有节点 - 清除指定表类型缓存
	 */
	public static void sendClearCache(boolean firelocal, String... tableClassNames) {
		try {
			if (tableClassNames == null || tableClassNames.length == 0)
				return;
			// The names are comma-joined; the receiving handler splits on commas and loads each
			// name with Class.forName.
			String ps = ZT.join(tableClassNames, ",");
			Event t = new Event("VERIP_CLSUTER_EVENT_BCAST");
			t.putData("act", "veripcacheclear");
			t.putData("param", ps);
			getManager().addSend(t);
			if (firelocal) {
				EventCenter.fire(t);
			}
		} catch (Throwable ex) {
		}
	}
	
	/**
	 * 发送给所有节点 - 清除指定表类型缓存
	 */
	public static void sendClearCache(boolean firelocal, Class<?>... entitys) {
		try {
			DataList<String> pc = new DataList<>();
			for (Class<?> c : entitys) {
				pc.add(c.getName());
			}
			// The class names are joined into one string, which goes to the String overload above.
			// A null array throws, the exception is swallowed, and nothing is sent.
			sendClearCache(firelocal, pc.join(","));
		} catch (Throwable ex) {
		}
	}

	/**
	 * 以Map字段对的形式广播信息!
	 */
	public static void sendCast(String act, String param, HashMap<String, Object> datas, boolean firelocal) {
		try {
			Event t = new Event("VERIP_CLSUTER_EVENT_BCAST");
			t.putData("act", act);
			t.putData("param", param);
			t.getMappedDatas().putAll(datas);
			getManager().addSend(t);
			if (firelocal) {
				EventCenter.fire(t);
			}
		} catch (Throwable ex) {
		}
	}

	/**
	 * 以字段对的形式广播信息!
	 */
	public static void sendCastWithPairs(String act, String param, boolean firelocal, Object... kvpairs) {
		try {
			Event t = new Event("VERIP_CLSUTER_EVENT_BCAST");
			try {
				if (kvpairs != null) {
					for (int i = 0; i < kvpairs.length && i + 1 < kvpairs.length; i += 2) {
						String k = kvpairs[i].toString();
						Object v = kvpairs[i + 1];
						t.putData(k, v);
					}
				}
			} catch (Exception tx) {
			}
			// As in sendWithPairs, act and param are written after the pairs and take precedence
			// over any pair with the same key.
			t.putData("act", act);
			t.putData("param", param);
			getManager().addSend(t);
			if (firelocal) {
				EventCenter.fire(t);
			}
		} catch (Throwable ex) {
		}
	}
}
