/*
 * Runs one background loop that moves cluster events: each cycle it retries events that earlier
 * failed for a node, fires every received event into the local EventCenter, then sends queued
 * outgoing events to the other nodes over HTTP, singly or, with batching on, grouped per node.
 * Plain events (VERIP_CLSUTER_EVENT) go to slavers only, while broadcast events also go to the
 * master. A failed send is queued under the target node's id for the next cycle, and counts of
 * successes, failures and exceptions are kept for the status report.
 */
package zt.verip.web.core.cluster;

import java.util.HashMap;
import java.util.Set;

import zt.verip.commons.core.DataList;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.commons.http.HTTPAccess;
import zt.verip.web.core.Sys;

public class VeripClusterThread extends Thread{
	private static VeripClusterThread thread;
	private VeripClusterThread(){
	}
	/**
	 * Creates the single instance lazily under a class lock; callers must start it themselves.
	 */
	public static VeripClusterThread getThread(){
		if(thread == null){
			synchronized(VeripClusterThread.class){
				if(thread == null){
					thread = new VeripClusterThread();
				}
			}
		}
		return thread;
	}
	/**
	 * Time of the last completed cycle, 0 until the first one ends.
	 */
	protected long lastcheck = 0;
	boolean flag = true;
	Object lock = new Object();
	/**
	 * Clearing the flag before notifying lets a waiting loop exit at once instead of after the
	 * minute timeout; a cycle already running still finishes.
	 */
	public void close(){
		flag = false;
		this.notice();
	}
	public void notice(){
		try{
			synchronized(lock){
				lock.notifyAll();
			}
		}catch(Throwable ex){}
	}
	/**
	 * The ok/fail counters follow the HTTP reply, error counters follow exceptions; the "c" set is
	 * for broadcasts.
	 */
	protected long 
		sendok = 0,sendfail = 0,senderror = 0,
		sendcok = 0,sendcfail = 0,sendcerror = 0;
	/**
	 * -1 before the loop starts, 1 while a cycle runs, 0 while waiting, 2 once the loop has ended.
	 */
	protected int status = -1;
	@Override
	public void run() {
		status = -1;
		try{
			System.out.println("[INFO] Cluster Thread Started!");
			while(flag){
				status = 1;
				try{
					if(VeripCluster.isEnableBatch()){
						this.checkbatch();
					}else{
						this.check();
					}
				}catch(Throwable ex){}
				status = 0;
				lastcheck = System.currentTimeMillis();
				try{
					synchronized(lock){
						// Waits at most one minute; notice() ends the wait early when there is new
						// work.
						lock.wait(60 * 1000);
					}
				}catch(Throwable ex){}
			}
		}catch(Throwable ex){
			
		}
		status = 2;
		System.out.println("[INFO] Cluster Thread Exited!");
	}
	/**
	 * Sends in rounds of at most the configured maximum, up to 10 rounds per cycle; anything left
	 * waits for the next cycle.
	 */
	private void checkbatch(){
		this.sendFailed();
		try{
			VeripClusterManager cm = VeripClusterManager.getManager();
			Event t = null;
			while((t = cm.getRecv()) != null){
				fireMasterEvent(t);
			}
			int max = VeripCluster.getBatchMaxCount();
			int times = 0;
			DataList<Event> events = new DataList<Event>();
			// With max 50 and 120 queued events, rounds take 50, 50 and 20, and the short third
			// round ends the loop.
			while(times++ < 10){
				int c = 0;
				while((t = cm.getSend()) != null){
					events.add(t);
					if(++c >= max)
						break;
				}
				// A lone event uses the per-node single-send path, since a batch needs at least
				// two events.
				if(events.size() == 1){
					sendEvents(events.get(0));
				}else if(events.size() > 1){
					sendEventsBatch(events);
				}
				events.clear(); //clear the batch....
				// A round that took fewer than max events has drained the send queue.
				if(c < max){
					break;
				}
			}
			events = null;
		}catch(Throwable ex){
			Sys.loga(ex);
		}
	}
	/**
	 * Same order as checkbatch, but every outgoing event is sent on its own with no limit per
	 * cycle.
	 */
	private void check(){
		//check the failed sendevent..
		this.sendFailed();
		
		try{
			VeripClusterManager cm = VeripClusterManager.getManager();
			Event t = null;
			while((t = cm.getRecv()) != null){
				fireMasterEvent(t);
			}
			while((t = cm.getSend()) != null){
				sendEvents(t);
			}
		}catch(Exception ex){}
	}
	/**
	 * Retries the failure queue of each enabled slaver that has an id and is not this process,
	 * then the master's, by draining the queue for that node id.
	 */
	private void sendFailed(){
		try{
			VeripClusterManager cm = VeripClusterManager.getManager();
			Event t = null;
			VeripClusterConfig config = VeripCluster.getConfig();
			for(VeripClusterNode s : config.getSlavers()){
				if(s == null || s.getId() == null || "".equals(s.getId())) 
					continue;
				if(!s.isEnable())
					continue;
				if(s.isMySelf())
					continue;
				// A retry that fails again is only logged and not queued again, and events of
				// other types are taken off the queue without being sent.
				while((t = cm.getFail(s.getId())) != null){
					if("VERIP_CLSUTER_EVENT_BCAST".equals(t.getEventType())){
						boolean b = sendCastEvent(t,s.getIp(), s.getPort());
						if(!b){
							Sys.loga("ResendClsuterFailedMessage Failed Again! " + t.getStringData("act"));
						}
					}else if("VERIP_CLSUTER_EVENT".equals(t.getEventType())){
						boolean b = sendEventToSlaver(t,s.getIp(), s.getPort());
						if(!b){
							Sys.loga("ResendClsuterFailedMessage Failed Again! " + t.getStringData("act"));
						}
					}
				}
			}
			if(config.getMaster() != null){
				//send to master..
				VeripClusterNode master = config.getMaster();
				if(master == null || master.isMySelf())
					return;
				if(!master.isEnable()){
					return;
				}
				
				while((t = cm.getFail(master.getId())) != null){
					if("VERIP_CLSUTER_EVENT_BCAST".equals(t.getEventType())){
						boolean b = sendCastEvent(t,master.getIp(), master.getPort());
						if(!b){
							Sys.loga("ResendClsuterFailedMessage Failed Again! " + t.getStringData("act"));
						}
					}else if("VERIP_CLSUTER_EVENT".equals(t.getEventType())){
						boolean b = sendEventToSlaver(t,master.getIp(), master.getPort());
						if(!b){
							Sys.loga("ResendClsuterFailedMessage Failed Again! " + t.getStringData("act"));
						}
					}
				}
			}
		}catch(Exception ex){}
	}
	private void sendEvents(Event t) {
		try{
			VeripClusterManager cm = VeripClusterManager.getManager();
			VeripClusterConfig config = VeripCluster.getConfig();
			//send the events...
			if(config != null){
				// Broadcasts go to every enabled slaver except this process, then to the master;
				// each failure is queued under that node's id.
				if("VERIP_CLSUTER_EVENT_BCAST".equals(t.getEventType())){
					//send to all slavers..
					for(VeripClusterNode s : config.getSlavers()){
						if(s == null || s.getId() == null || "".equals(s.getId())) 
							continue;
						if(s.isMySelf()){
							continue;
						}
						if(!s.isEnable())
							continue;
						boolean b = sendCastEvent(t,s.getIp(), s.getPort());
						if(!b){
							cm.addFail(s.getId(), t);
						}
					}
					//send it to master ...
					if(config.getMaster() != null){
						//send to master..
						VeripClusterNode master = config.getMaster();
						// Returning here skips nothing, as the master is handled last.
						if(master == null || master.isMySelf())
							return;
						if(!master.isEnable()){
							return;
						}
						boolean b = sendCastEvent(t,config.getMaster().getIp(), config.getMaster().getPort());
						if(!b){
							cm.addFail(master.getId(), t);
						}
					}
				}else if("VERIP_CLSUTER_EVENT".equals(t.getEventType())){
					//just send to all slavers...
					for(VeripClusterNode s : config.getSlavers()){
						if(s == null || s.getId() == null || "".equals(s.getId())) 
							continue;
						
						if(!s.isEnable())
							continue;
						boolean b = sendEventToSlaver(t,s.getIp(), s.getPort());
						if(!b){
							cm.addFail(s.getId(), t);
						}
					}
				}
			}
		}catch(Throwable ex){
			
		}
	}
	
	/**
	 * Copies every event datum as a string into the request parameters and calls the
	 * "verip_cluster:event" endpoint; the result is true only when the reply is exactly "200".
	 */
	private boolean sendEventToSlaver(Event et,String host, int port) {
		boolean result = false;
		try{
			HashMap<String,String> pds = new HashMap<String,String>();
			HashMap<String,Object> epds = et.getMappedDatas();
			if(epds != null){
				Set<String> kd = epds.keySet();
				for(String k : kd){
					try{
						pds.put(k, et.getStringData(k));
					}catch(Exception e){}
				}
			}
			String s = HTTPAccess.access(host, port, "verip_cluster:event", false, pds);
			if("200".equals(s)){
				sendok ++;
				result = true;
			}else{
				sendfail ++;
				try{
					Sys.log("SendClusterToSlaverError", s + "/" + host+":"+port+"/"+et.getEventType() + "/" + et.getMappedDatas());
				}catch(Throwable ex){}
			}
			if(VeripCluster.isDebug()){
				System.out.println("[CLUSTER] sendtoslaver:"+host+":"+port+"/RET:\r\n\t" + s);
			}
		}catch(Throwable ex){
			try{
				senderror ++;
				Sys.log("SendClusterToSlaverException", ex.getMessage() + "/" + host+":"+port+"/"+et.getEventType() + "/" + et.getMappedDatas());
			}catch(Throwable exc){}
		}
		return result;
	}
	/**
	 * Same as sendEventToSlaver but calls "verip_cluster:bcast" and updates the broadcast
	 * counters.
	 */
	private boolean sendCastEvent(Event et,String host, int port) {
		boolean result = false;
		try{
			HashMap<String,String> pds = new HashMap<String,String>();
			HashMap<String,Object> epds = et.getMappedDatas();
			if(epds != null){
				Set<String> kd = epds.keySet();
				for(String k : kd){
					try{
						pds.put(k, et.getStringData(k));
					}catch(Exception e){}
				}
			}
			String s = HTTPAccess.access(host, port, "verip_cluster:bcast", false, pds);
			if("200".equals(s)){
				sendcok ++;
				result = true;
			}else{
				sendcfail ++;
				try{
					Sys.log("SendClusterCastError",s + "/" +  host+":"+port+"/"+et.getEventType() + "/" + et.getMappedDatas());
				}catch(Throwable ex){}
			}
			if(VeripCluster.isDebug()){
				System.out.println("[CLUSTER] sendbcast:"+host+":"+port+"/RET:\r\n\t" + s);
			}
		}catch(Throwable ex){
			try{
				sendcerror ++;
				Sys.log("SendClusterCastException", ex.getMessage() +  "/" + host+":"+port+"/"+et.getEventType() + "/" + et.getMappedDatas());
			}catch(Throwable exc){}
		}
		return result;
	}
	private void fireMasterEvent(Event et) {
		EventCenter.fire(et);
	}
	/**
	 * Sends the batch to the master first, then to each slaver, filtering the events separately
	 * for each node.
	 */
	private void sendEventsBatch(DataList<Event> events) {
		try{
			VeripClusterManager cm = VeripClusterManager.getManager();
			VeripClusterConfig config = VeripCluster.getConfig();
			if(config != null){
				sendEventsBatchToNode(cm,events,config.getMaster(),true);
				for(VeripClusterNode n : config.getSlavers()){
					sendEventsBatchToNode(cm,events,n,false);
				}
			}
		}catch(Throwable ex){
			Sys.loga(ex);
		}
	}
	/**
	 * Skips missing, disabled and local nodes; if filtering leaves one event it goes out singly by
	 * type, and two or more go out as one batch request.
	 */
	private void sendEventsBatchToNode(VeripClusterManager cm,DataList<Event> allevents,VeripClusterNode node,boolean master) {
		try{
			if(node != null && !node.isMySelf() && node.isEnable()){
				//step 1 make the datalist of events..
				DataList<Event> needsend = filterNodeEvents(allevents,node,master);
				if(needsend.size() > 0){
					if(needsend.size() == 1){
						Event t = needsend.get(0);
						if("VERIP_CLSUTER_EVENT".equals(t.getEventType())){
							boolean b = sendEventToSlaver(t,node.getIp(),node.getPort());
							if(!b) cm.addFail(node.getId(), t);
						}else if("VERIP_CLSUTER_EVENT_BCAST".equals(t.getEventType())){
							boolean b = sendCastEvent(t,node.getIp(),node.getPort());
							if(!b) cm.addFail(node.getId(), t);
						}
					}else{
						sendEventsBatch(cm,needsend,node);
					}
				}
			}
		}catch(Throwable ex){
			Sys.loga(ex);
		}
	}
	private boolean isCast(Event t){
		return "VERIP_CLSUTER_EVENT_BCAST".equals(t.getEventType());
	}
	private boolean isMaster(Event t){
		return "VERIP_CLSUTER_EVENT".equals(t.getEventType());
	}
	/**
	 * Packs each event's data under an index-based prefix, adds "count", and posts the whole list
	 * to the "verip_cluster:eventbatch" endpoint.
	 */
	private void sendEventsBatch(VeripClusterManager cm,DataList<Event> list,VeripClusterNode node) {
		try{
			if(node == null || !node.isEnable() || node.isMySelf() || list.size() <= 1){
				//skip..
			}else{
				HashMap<String,String> pds = new HashMap<String,String>();
				//1. Make the batch params
				for(int i=0;i<list.size();i++){
					makeBatchEvents(list.get(i),pds,i);
				}
				//all make ok..
				pds.put("count", list.size() + "");
				//send it...
				String s = HTTPAccess.access(node.getIp(), node.getPort(), "verip_cluster:eventbatch", false, pds);
				if(VeripCluster.isDebug()){
					System.out.println("[CLUSTER] sendbatchevents:(" + list.size() + ")"+node.getIp()+":"+node.getPort()+"/RET:\r\n\t" + s);
				}
				// The reply must hold one status per event, in order: for three events
				// "200,500,200" queues only the second for retry.
				String[] ss = s.split(",");
				if(ss.length == list.size()){
					for(int i=0;i<list.size();i++){
						Event t = list.get(i);
						String st = ss[i];
						if("200".equals(st)){
							if(isCast(t)){
								sendcok ++;
							}else if(isMaster(t)){
								sendok ++;
							}
						}else{
							cm.addFail(node.getId(), t);
							if(isCast(t)){
								sendcfail ++;
							}else if(isMaster(t)){
								sendfail ++;
							}
						}
					}
				}else{
					// When the reply does not have one status per event, every event in the batch
					// is queued as failed.
					for(Event t : list){
						//regist all these into failed waitqueue
						cm.addFail(node.getId(), t);
						if(isCast(t)){
							sendcfail ++;
						}else if(isMaster(t)){
							sendfail ++;
						}
					}
				}
			}
		}catch(Throwable ex){
			Sys.loga(ex);
		}
	}

	/**
	 * For a batch of 3 plain and 2 broadcast events, the master gets only the 2 broadcasts while
	 * each enabled, non-local slaver gets all 5.
	 */
	private DataList<Event> filterNodeEvents(DataList<Event> list,VeripClusterNode node, boolean master) {
		DataList<Event> de = new DataList<Event>();
		for(Event et : list){
			if("VERIP_CLSUTER_EVENT".equals(et.getEventType())){
				if(!master)
					de.add(et);
			}else if("VERIP_CLSUTER_EVENT_BCAST".equals(et.getEventType())){
				if(node != null && !node.isMySelf())
					if(node.isEnable()){
						de.add(et);
					}
			}
		}
		return de;
	}
	/**
	 * Puts each datum under the event's prefix so that keys from different events in one request
	 * stay apart; only plain events also get prefix + "_VCET" set to "1".
	 */
	private void makeBatchEvents(Event et,HashMap<String,String> pds,int index) {
		try{
			String prefix = VeripCluster.getBatchPrefix(index);
			if("VERIP_CLSUTER_EVENT".equals(et.getEventType())){
				pds.put(prefix + "_VCET", "1");
			}
			HashMap<String,Object> epds = et.getMappedDatas();
			if(epds != null){
				Set<String> kd = epds.keySet();
				for(String k : kd){
					try{
						pds.put(prefix + k, et.getStringData(k));
					}catch(Exception e){}
				}
			}
		}catch(Throwable tx){
			Sys.loga(tx);
		}
	}
}
