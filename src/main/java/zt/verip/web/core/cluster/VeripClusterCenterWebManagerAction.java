/*
 * Admin web actions for a cluster of nodes. Each request loads the cluster config XML named by the
 * "clusterid" parameter (default "default") from WEB-INF/verip/cluster/configs, picks a node by
 * "id" ("master" or a slaver id), and relays an HTTP call to that node's ip and port. The reply
 * goes into the request context for a JSP forward or into an XML code reply. Save and delete
 * actions rewrite the config file under a shared lock, then call refresh, which only when
 * "refreshnow" is set asks each node to reload its config. Most failures are caught and end in the
 * same view or a non-200 code.
 */
package zt.verip.web.core.cluster;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.Collections;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.core.DataList;
import zt.verip.commons.http.HTTPAccess;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNodeCommon;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.logger.LogFileInfo;

/**
 * Each forward name below is the string a view method returns, mapped to its admin JSP page.
 */
@OMSAction(
		module = "core", 
		name="/veripcluster", 
		forwards = {

			@Forward(name="cluster",uri="veripclusteradmin.jsp",type=ForwardType.ADMIN_JSP),		
			@Forward(name="clusterlog",uri="veripclusterlog.jsp",type=ForwardType.ADMIN_JSP),		
			@Forward(name="clustersqlcaches",uri="veripclustersqlcaches.jsp",type=ForwardType.ADMIN_JSP),		
			@Forward(name="clustersqlcachesobjects",uri="veripclustersqlcachesobjects.jsp",type=ForwardType.ADMIN_JSP),	
			@Forward(name="clusternodestatus",uri="veripclusternodestatus.jsp",type=ForwardType.ADMIN_JSP),	
		

		},
		key = "1"
		)
/**
 * Cluster 管理
 *
 */
public class VeripClusterCenterWebManagerAction {
	

	// Guards the load-modify-save sequence on config files in the save and delete actions; as an
	// instance field it only serializes calls on the same instance.
	private Object lock=new Object();
	@OMSView(csrf=false)
	public String sqlcaches(VeripRequestContext ctx){	
		// This role check runs outside the try, so anything it throws is not swallowed by the
		// empty catch below.
		ctx.checkRolesForward("admin,root");
		try{
			ctx.setParamsToRequest("");
			VeripClusterConfig vcc=this.vccnode(ctx);
			String id=ctx.vg("id");
			VeripClusterNode cn=null;

			// Only the literal id "master" selects the master; any other id is searched among
			// slavers, and if none matches cn is null, the cn.getIp() call below throws, and the
			// view renders without "list".
			if("master".equals(id)){
				cn=vcc.getMaster();
			}else{
				cn=vcc.findSlaverNode(id);
			}
			ctx.add("vcc", vcc);
			ctx.add("vcn", cn);

			String data=HTTPAccess.access(cn.getIp(),cn.getPort(), "verip_dbcache:caches",false,null);
			// Wrapping the reply in one root element lets several sibling cache elements parse as
			// a single well-formed document.
			String xml="<c>"+data+"</c>";
			XMLNodeCommon nodes=new XMLNodeCommon(xml);	
			ctx.add("list", nodes.getDataTagList("cache"));

		}catch(Throwable ex){			
		}
		return "clustersqlcaches";
	}
	@OMSView(csrf=false)
	public String sqlcachesobjects(VeripRequestContext ctx){			
		ctx.checkRolesForward("admin,root");
		try{
			VeripClusterConfig vcc=this.vccnode(ctx);
			ctx.setParamsToRequest("");
			String id=ctx.vg("id");
			VeripClusterNode cn=null;

			if("master".equals(id)){
				cn=vcc.getMaster();
			}else{
				cn=vcc.findSlaverNode(id);
			}
			ctx.add("vcc", vcc);
			ctx.add("vcn", cn);

			String key=ctx.vg("key");
			HashMap<String,String> pds=new HashMap<String, String>();
			pds.put("key", key);
			String data=HTTPAccess.access(cn.getIp(),cn.getPort(), "verip_dbcache:cacheobjects",false,pds);
			String xml="<c>"+data+"</c>";
			XMLNodeCommon nodes=new XMLNodeCommon(xml);	
			ctx.add("cache", nodes.getDataTag("cache"));
			ctx.add("objects", nodes.getDataTagList("cacheobject"));

		}catch(Throwable ex){			
		}
		return "clustersqlcachesobjects";
	}
	@OMSView(csrf=false)
	public String sqlcachesdelete(VeripRequestContext ctx){	
		// Stays 407 whenever anything fails, including a reply that Integer.parseInt cannot read
		// as a number.
		int code=407;
		try{
			ctx.checkRolesForward("admin,root");
			VeripClusterConfig vcc=this.vccnode(ctx);
			ctx.setParamsToRequest("");
			String id=ctx.vg("id");
			VeripClusterNode cn=null;

			if("master".equals(id)){
				cn=vcc.getMaster();
			}else{
				cn=vcc.findSlaverNode(id);
			}
			ctx.add("vcc", vcc);
			ctx.add("vcn", cn);

			String key=ctx.vg("key");
			String okey=ctx.vg("okey");
			// A missing okey is sent as "" so the objectkey entry is never null.
			if(okey==null||"".equals(okey)){
				okey="";
			}
			HashMap<String,String> pds=new HashMap<String, String>();
			pds.put("key", key);
			pds.put("objectkey", okey);
			// Logged before the remote call, so the entry exists even when that call fails.
			Sys.loga("ClearCache-"+cn.toTextString()+"/"+key+"/"+okey);
			String data=HTTPAccess.access(cn.getIp(),cn.getPort(), "verip_dbcache:clearcache",false,pds);
			code=Integer.parseInt(data);
		}catch(Throwable ex){			
		}
		return ctx.xmld(code,"");
	}

	/**
	 * query logs
	 * @param ctx
	 * @param request
	 * @param response
	 * @return
	 */
	@OMSView(csrf=false)
	public String listlog(VeripRequestContext ctx,HttpServletRequest request, HttpServletResponse response){
		ctx.checkRolesForward("admin,root");
		// Added before the try so the log view always has a list, empty when the request fails.
		DataList<LogFileInfo> list=new DataList<LogFileInfo>();
		ctx.add("list", list);
		try{
			ctx.add("showtype", 0);
			int type=ctx.i("type");
			ctx.act("act_type_"+type);
			ctx.setParamsToRequest("");
			VeripClusterConfig vcc=this.vccnode(ctx);
			String id=ctx.vg("id");
			VeripClusterNode cn=null;

			if("master".equals(id)){
				cn=vcc.getMaster();
			}else{
				cn=vcc.findSlaverNode(id);
			}
			ctx.add("vcc", vcc);
			ctx.add("vcn", cn);
			HashMap<String,String> pds=new HashMap<String, String>();
			pds.put("type", type+"");
			pds.put("date", ctx.vg("date"));
			String s=HTTPAccess.access(cn.getIp(),cn.getPort(), "verip_log:list",false,pds);
			String line=null;
			// A reply containing "<result>" is flagged as an error, yet its lines are still parsed
			// below.
			if(s.indexOf("<result>")>=0){
				ctx.add("witherror", 1);
			}else{
				ctx.add("witherror", 0);
			}
			BufferedReader br=new BufferedReader(new StringReader(s));
			
			
			while((line=br.readLine())!=null){
				// Blank lines are skipped and a line that LogFileInfo cannot parse is dropped on
				// its own without stopping the loop.
				if(line!=null&&!"".equals(line.trim()))try{
					list.add(new LogFileInfo(line));
				}catch(Throwable tx){}
			}
			// Order comes from LogFileInfo's own comparison.
			Collections.sort(list);
		}catch(Exception ex){
			ctx.add("errornor", "HTTPRequestERROR: "+ex.getMessage());
			Throwable ca=ex.getCause();
			if(ca!=null){
				ctx.add("errordetail", "HTTPRequestERROR: "+ca.getClass().getName()+" : "+ca.getMessage());
			}
			ctx.add("witherror", 1);

		}
		return "clusterlog";
	}

	@OMSView(csrf=false)
	public String showlog(VeripRequestContext ctx,HttpServletRequest request, HttpServletResponse response){
		ctx.checkRolesForward("admin,root");
		try{
			ctx.add("showtype", 1);
			int type=ctx.i("type");
			String name=ctx.vg("name");
			ctx.setParamsToRequest("");
			VeripClusterConfig vcc=this.vccnode(ctx);	
			String id=ctx.vg("id");
			VeripClusterNode cn=null;
			if("master".equals(id)){
				cn=vcc.getMaster();
			}else{
				cn=vcc.findSlaverNode(id);
			}
			ctx.add("vcc", vcc);
			ctx.add("vcn", cn);
			HashMap<String,String> pds=new HashMap<String, String>();
			pds.put("type", type+"");
			pds.put("name", name+"");
			pds.put("date", ctx.vg("date"));
			String s=HTTPAccess.access(cn.getIp(),cn.getPort(), "verip_log:read",false,pds);
			ctx.add("content", s);
			ctx.add("witherror", 0);
		}catch(Exception ex){
			Throwable ca=ex.getCause();
			String s="";
			if(ca!=null){
				s="HTTPRequestERROR: "+ca.getClass().getName()+" : "+ca.getMessage();
			}
			// The message and the cause detail are joined with an HTML line break for display.
			ctx.add("content", "Error:"+ex.getMessage()+"<br/>"+s);
			ctx.add("witherror", 1);

		}
		return "clusterlog";
	}

	
	@OMSView(csrf=false)
	public String status(VeripRequestContext ctx){
		ctx.checkRolesForward("admin,root");
		try{
			VeripClusterConfig vcc=this.vccnode(ctx);			
			String id=ctx.vg("id");
			VeripClusterNode cn=null;
			if("master".equals(id)){
				cn=vcc.getMaster();
			}else{
				cn=vcc.findSlaverNode(id);
			}
			ctx.add("vcc", vcc);
			ctx.add("vcn", cn);
			String s=HTTPAccess.access(cn.getIp(),cn.getPort(), "verip_vmo:status",false,null);
			ctx.add("content", s);
			ctx.add("witherror", 0);
		}catch(Throwable ex){
			Throwable ca=ex.getCause();
			String s="";
			if(ca!=null){
				s="HTTPRequestERROR: "+ca.getClass().getName()+" : "+ca.getMessage();
			}
			// The error text is wrapped in red HTML because the status view shows content as
			// markup.
			ctx.add("content", "<span style=\"color:#f00\">Error:"+ex.getMessage()+"<br/>"+s+"</span>");
			ctx.add("witherror", 1);

		}
		return "clusternodestatus";
	}
	// Tries the node's mps URL first when it is set; if that is empty, throws or returns null,
	// falls back to the node's verip_vmo:status call; any failure there yields null.
	private String getstatus(VeripClusterNode cn){
		try{
			String d=null;
			if(cn.getMps()!=null&&!"".equals(cn.getMps())){
				try{
					d=HTTPAccess.access(cn.getMps(), 5000);
				}catch(Throwable tx){}
			}
			if(d==null){
				d=HTTPAccess.access(cn.getIp(),cn.getPort(), "verip_vmo:status",false,null,5000);
			}
			return d;
		}catch(Throwable tx){
			return null;
		}
	}
	private String getstatusxml(VeripClusterNode cn){
		if(cn==null){
			return "";
		}
		String s="";
		try{
			 s= this.getstatus(cn);
		}catch(Throwable tx){}
		// State is 1 only for a non-empty status text, and the text is escaped with XML.es before
		// embedding; for example a failed node "n1" gives a status element with nodeid "n1" and
		// state "0".
		return "<status nodeid=\""+cn.getId()+"\" state=\""+(s!=null&&!"".equals(s)?1:0)+"\">"+XML.es(s)+"</status>";
	}
	/**
	 * 获取集群当前节点状态
	 * @param ctx
	 * @return
	 */
	@OMSView(csrf=false)
	public String getallstatus(VeripRequestContext ctx){
		// Master first, then each slaver; a null master adds nothing, and a failure partway still
		// returns whatever was collected with code 200.
		StringBuffer sb=new StringBuffer();
		try{
			ctx.checkRolesForward("admin,root");
			VeripClusterConfig vcc=this.vccnode(ctx);
			sb.append(getstatusxml(vcc.getMaster()));
			DataList<VeripClusterNode> cns= vcc.getSlavers();
			for(VeripClusterNode c:cns){
				sb.append(getstatusxml(c));
			}
		}catch(Throwable tx){
		}
		return ctx.xmld(200,sb.toString());
	}

	// Default view with no role check; only callers whose IP VeripCluster.isClusterIP accepts
	// receive the config XML, others get an error element.
	@OMSView(name="default")
	public String getconfigs(VeripRequestContext ctx){
		String data="";
		try{
			String ip=ctx.getIP();
			if(!VeripCluster.isClusterIP(ip)){
				ctx.add("xml", "<verip-cluster><error>Error,Not in cluster</error></verip-cluster>");
				return "xml";
			}
			VeripClusterConfig vcc=this.vccnode(ctx);
			data=vcc.getXMLString();
		}catch(Throwable ex){}
		// A failed load or empty XML is answered with an empty verip-cluster element.
		if(data==null||"".equals(data)){
			data="<verip-cluster/>";
		}
		ctx.add("xml",data);
		return "xml";
	}
	// Any load failure, such as a missing file, bad XML or a rejected clusterid, leaves an empty
	// config; the request's clusterid then overwrites the file's so a later save stores the id the
	// file is named after.
	VeripClusterConfig vccnode(VeripRequestContext ctx){
		VeripClusterConfig vcc=null;
		try{
			File configFile=this.getConfig(ctx);
			vcc=VeripClusterConfig.fromFile(configFile);
		}catch(Throwable ex){}
		if(vcc==null){
			vcc=new VeripClusterConfig();
		}
		String clusterid=ctx.vg("clusterid");
		if(clusterid==null||"".equals(clusterid)){
			clusterid="default";
		}
		vcc.setClusterid(clusterid);
		return vcc;
	}
	@OMSView(csrf=false)
	public String configs(VeripRequestContext ctx){
		ctx.checkRolesForward("admin,root");
		ctx.setParamsToRequest("");
		VeripClusterConfig vcc=this.vccnode(ctx);
		ctx.add("vcc", vcc);
		String clusterid=ctx.vg("clusterid");
		if(clusterid==null||"".equals(clusterid)){
			clusterid="default";
		}		
		ctx.act("act_"+clusterid);
		this.listConfigs(ctx);
		return "cluster";
	}
	private void listConfigs(VeripRequestContext ctx){
		// The directory is created first so listFiles has a directory to read on a fresh install.
		File file=new File(ctx.getRoot(),"WEB-INF/verip/cluster/configs");
		if(!file.exists()){
			file.mkdirs();
		}
		File[] fs=file.listFiles();
		DataList<VeripClusterConfig> vcs=new DataList<VeripClusterConfig>();
		for(File f:fs){
			// Files that fail to parse are skipped, so one bad file does not hide the others.
			try{
				vcs.add(VeripClusterConfig.fromFile(f));
			}catch(Throwable ex){}
		}
		ctx.add("allcluster", vcs);
	}
	// Resolves clusterid plus ".xml" inside the configs directory and throws unless the canonical
	// path stays inside it; for example "../x" resolves one level up and is rejected.
	private File getConfig(VeripRequestContext ctx){
		File file=new File(ctx.getRoot(),"WEB-INF/verip/cluster/configs");
		if(!file.exists()){
			file.mkdirs();
		}
		String clusterid=ctx.vg("clusterid");
		if(clusterid==null||"".equals(clusterid)){
			clusterid="default";
		}
		File base=file;
		file=new File(base,clusterid+".xml");
		try{
			// The trailing separator keeps a sibling directory such as "configs2" from passing the
			// prefix test.
			String basePath=base.getCanonicalPath()+File.separator;
			if(!file.getCanonicalPath().startsWith(basePath)){
				throw new IllegalArgumentException("Invalid clusterid: "+clusterid);
			}
		}catch(IOException ex){
			throw new IllegalArgumentException("Invalid clusterid: "+clusterid,ex);
		}
		return file;
	}
	@OMSView
	public String saveconfig(VeripRequestContext ctx){
		// Remains 406 unless the save completes.
		int code=406;
		try{
			ctx.checkRolesForward("admin,root");
			synchronized(lock){	
				VeripClusterConfig vcc=this.vccnode(ctx);
				vcc.setName(ctx.vg("name"));
				vcc.save(this.getConfig(ctx));
				code=200;
			}
			// Called after the lock is released; it contacts nodes only when "refreshnow" is set,
			// and its reply string is ignored.
			this.refresh(ctx,null);
		}catch(Throwable ex){			
		}
		return ctx.xmld(code,"");
	}
	@OMSView
	public String deleteconfig(VeripRequestContext ctx){
		int code=406;
		try{
			ctx.checkRolesForward("admin,root");
			synchronized(lock){	
				File f=this.getConfig(ctx);
				// The delete result is not checked, and a missing file still yields 200.
				if(f.exists()){
					f.delete();
				}
				code=200;
			}
		}catch(Throwable ex){			
		}
		return ctx.xmld(code,"");		
	}
	/**
	 * save the Slaver Nodes
	 * @param ctx
	 * @return
	 */
	@OMSView
	public String saveconfigslaver(VeripRequestContext ctx){
		int code=406;
		try{
			ctx.checkRolesForward("admin,root");
			synchronized(lock){	
				VeripClusterConfig vcc=this.vccnode(ctx);
				String id=ctx.vg("id");
				String ip=ctx.vg("ip");
				int port=ctx.i("port");
				// An unknown id appends a new slaver; a known id updates that node in place.
				VeripClusterNode cn=vcc.findSlaverNode(id);
				if(cn==null){
					cn=new VeripClusterNode();
					cn.setId(id);
					vcc.getSlavers().add(cn);
				}
				cn.setIp(ip);
				cn.setPort(port);
				cn.setName(ctx.vg("name"));
				cn.setMps(ctx.vg("mps"));
				// When ctx.hl rejects the given name, the node id is used as its name.
				if(!ctx.hl(cn.getName())){
					cn.setName(cn.getId());
				}
				// Enable defaults to 1 when the parameter is absent.
				cn.setEnable(ctx.i("enable",1));
				vcc.save(this.getConfig(ctx));
				code=200;
			}
			this.refresh(ctx,null);
		}catch(Throwable ex){
		}
		return ctx.xmld(code,"");
	}
	@OMSView
	public String deleteconfigslaver(VeripRequestContext ctx){
		int code=406;
		try{
			ctx.checkRolesForward("admin,root");
			synchronized(lock){	
				// Resolved before loading so a rejected clusterid throws here, whereas vccnode
				// would catch the same error and return an empty config.
				File configFile=this.getConfig(ctx);
				VeripClusterConfig vcc=this.vccnode(ctx);	
				String id=ctx.vg("id");
				// Removes every slaver carrying this id.
				vcc.deleteSlaverNodes(id);
				vcc.save(configFile);
				code=200;
			}
			this.refresh(ctx,null);
		}catch(Throwable ex){
		}
		return ctx.xmld(code,"");		
	}

	@OMSView
	public String saveconfigmaster(VeripRequestContext ctx){
		int code=406;
		try{
			ctx.checkRolesForward("admin,root");
			synchronized(lock){	
				File configFile=this.getConfig(ctx);
				VeripClusterConfig vcc=this.vccnode(ctx);
				String ip=ctx.vg("ip");
				int port=ctx.i("port");
				// The master's id is forced to "master", matching how the other actions select it
				// by that literal id.
				String id="master";
				VeripClusterNode cn=vcc.getMaster();
				if(cn==null){
					cn=new VeripClusterNode();
					cn.setId(id);
					vcc.setMaster(cn);
				}
				cn.setId(id);
				cn.setIp(ip);
				cn.setPort(port);
				cn.setEnable(ctx.i("enable",1));
				cn.setName(ctx.vg("name"));
				cn.setMps(ctx.vg("mps"));
				if(!ctx.hl(cn.getName())){
					cn.setName(cn.getId());
				}
				vcc.save(configFile);
				code=200;
			}
			this.refresh(ctx,null);
		}catch(Throwable ex){
		}
		return ctx.xmld(code,"");
	}
	

	/**
	 * 刷新集群节点的配置文件
	 * @param ctx
	 * @return
	 */
	@OMSView(csrf=false)
	public String refresh(VeripRequestContext ctx){
		return this.refresh(ctx,null);
	}

	public String refresh(VeripRequestContext ctx,VeripClusterNode delnode){
		int code=406;
		try{
			// Without "refreshnow" the method returns "" at once and no node is contacted.
			if(!ctx.is("refreshnow")){
				return "";
			}
			ctx.checkRolesForward("admin,root");		
			VeripClusterConfig vcc=this.vccnode(ctx);
			if(vcc.getMaster()!=null){
				this.refreshNode(vcc, vcc.getMaster());
			}			
			for(VeripClusterNode n:vcc.getSlavers()){
				this.refreshNode(vcc, n);
			}	
			code=200;
		}catch(Throwable ex){			
		}
		return ctx.xmld(code,"");
	}
	// Skips nodes lacking an ip or a positive port; each node's failure is caught on its own so
	// one unreachable node does not stop the rest.
	void refreshNode(VeripClusterConfig vcc,VeripClusterNode node){
		try{
			if(node!=null){
				String ip=node.getIp();
				int port=node.getPort();
				if(port>0&&ip!=null&&!"".equals(ip)){
					HTTPAccess.access(ip,port, "verip_cluster:refreshconfig",false,null);	
				}
			}
		}catch(Throwable ex){}
	}	
}
