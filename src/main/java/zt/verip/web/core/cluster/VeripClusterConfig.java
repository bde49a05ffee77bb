/*
 * Cluster configuration model holding an optional master node, an ordered list of slaver nodes, a
 * cluster id and a name. It is built from an XML element via parse, reached from a file, path or
 * URL, or from the verip.cluster.master and verip.cluster.slaver system settings. Lookup methods
 * check the master first, then the slavers, by id, ip, or ip with port. getXMLString writes the
 * same structure back as XML, and save stores it as a UTF-8 file.
 */
package zt.verip.web.core.cluster;

import java.io.File;

import org.w3c.dom.Node;

import zt.verip.commons.core.DataList;
import zt.verip.commons.http.HTTPAccess;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.Sys;

public class VeripClusterConfig extends XMLNode{
	private static final long serialVersionUID = 5486753168271014192L;
	/**
	 * Null when no master has been configured; every method tests for this before use.
	 */
	private VeripClusterNode master=null;
	private DataList<VeripClusterNode> slavers=new DataList<VeripClusterNode>();
	private String clusterid=null;
	private String name=null;
	public VeripClusterConfig(){}
	public VeripClusterConfig(Node n){
		super(n);
		this.parse();
	}
	public static VeripClusterConfig fromURL(String url){
		return new VeripClusterConfig(XML.transformXmlToDomFromXML(HTTPAccess.access(url)).getDocumentElement());
	}
	public static VeripClusterConfig fromPath(String path){
		return new VeripClusterConfig( XML.transformXmlToDom(path).getDocumentElement());
	}
	public static VeripClusterConfig fromFile(File path){
		return new VeripClusterConfig( XML.transformXMLToDom(path).getDocumentElement());
	}
	public static VeripClusterConfig fromVeripConfig(){
		VeripClusterConfig c=new VeripClusterConfig();
		String pm=Sys.getSys("verip.cluster.master");
		if(pm!=null&&!"".equals(pm.trim())){
			String[] pms=pm.trim().split(":",2);
			if(pms.length==2){
				c.master=new VeripClusterNode(pm);
			}
		}
		String svs=Sys.getSys("verip.cluster.slaver");
		if(svs!=null&&!"".equals(svs.trim())){
			// Comma-separated list; for example "a:1,b:2" adds two slavers in that order.
			String[] pms=svs.trim().split(",");
			if(pms.length>0){
				for(String sp:pms){
					VeripClusterNode sn=new VeripClusterNode(sp);
					c.slavers.add(sn);
				}				
			}
		}
		return c;
	}
	
	/**
	 * The ip argument must not be null, since equals is called on it.
	 */
	public boolean isInClusterIP(String ip){
		if(master!=null&&ip.equals(master.getIp())){
			return true;
		}
		for(VeripClusterNode c:this.slavers){
			if(c!=null&&ip.equals(c.getIp())){
				return true;
			}
		}
		return false;
	}
	public boolean isInCluster(String id){
		if(master!=null&&id.equals(master.getId())){
			return true;
		}
		for(VeripClusterNode c:this.slavers){
			if(c!=null&&id.equals(c.getId())){
				return true;
			}
		}
		return false;
	}
	public boolean isInCluster(String ip,int port){
		if(master!=null&&ip.equals(master.getIp())&&port==master.getPort()){
			return true;
		}
		for(VeripClusterNode c:this.slavers){
			if(c!=null&&ip.equals(c.getIp())&&port==c.getPort()){
				return true;
			}
		}
		return false;
	}
	public VeripClusterNode findSlaverNode(String ip,int port){
		for(VeripClusterNode c:this.slavers){
			if(c!=null&&ip.equals(c.getIp())&&port==c.getPort()){
				return c;
			}
		}
		return null;
	}
	public VeripClusterNode findSlaverNode(String id){
		for(VeripClusterNode c:this.slavers){
			if(c!=null&&id.equals(c.getId())){
				return c;
			}
		}
		return null;
	}
	public boolean isMaster(String ip,int port){
		if(master!=null&&ip.equals(master.getIp())&&port==master.getPort()){
			return true;
		}
		return false;
	}
	public boolean isMasterIP(String ip){
		if(master!=null&&ip.equals(master.getIp())){
			return true;
		}
		return false;
	}
	public boolean isMaster(String id){
		if(master!=null&&id.equals(master.getId())){
			return true;
		}
		return false;
	}
	/**
	 * Clearing before adding keeps a repeated parse from duplicating slavers.
	 */
	protected void parse(){ 
		this.clusterid=this.sattr("clusterid");
		this.name=this.sattr("name");

		VeripClusterNode[] sv=(VeripClusterNode[]) getDataTags(VeripClusterNode.class,"slaver");
		slavers.clear();
		slavers.addArray(sv);
		master=(VeripClusterNode) getDataTag(VeripClusterNode.class,"master");
	}
	public VeripClusterNode getMaster() {
		return master;
	}
	/**
	 * Returns the UNKNOWN node instead of null when no configured node reports itself as the
	 * current one.
	 */
	public VeripClusterNode getCurNode(){
		if(master!=null&&master.isMySelf()){
			return  master;
		}
		for(VeripClusterNode c:this.slavers){
			if(c!=null&&c.isMySelf()){
				return  c;
			}
		}
		return VeripClusterNode.UNKNOWN;
	}
	/**
	 * Returns the live list, so adding to it, as saveconfigslaver does, changes this config.
	 */
	public DataList<VeripClusterNode> getSlavers() {
		return this.slavers;
	}
	void save(File configFile){
		// Prepends an XML declaration with CRLF line endings to the serialized config before
		// writing it as UTF-8.
		String s="<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
		s+=this.getXMLString();
		IO.saveString(configFile, s, "utf-8");
	}
	String getXMLString(){
		String s="<verip-cluster";
		s+=XML.p("clusterid", this.clusterid);
		s+=XML.p("name", this.name);
		s+=">\r\n";
		// The master is written before the slavers, and null slaver entries are skipped.
		if(master!=null){
			s+="\t"+master.toXMLString("master")+"\r\n";
		}
		for(VeripClusterNode c:this.slavers){
			if(c!=null){
				s+="\t"+c.toXMLString("slaver")+"\r\n";
			}
		}
		s+="</verip-cluster>";
		return s;
	}
	public String getConfigString(){
		String s="\r\nCLusterConfigID:"+this.clusterid;
		s+="\r\nCLusterConfigName:"+this.name;
		if(master!=null){
			s+="\r\nClusterMasterInfo:"+master.toTextString();
		}
		for(VeripClusterNode c:this.slavers){
			if(c!=null){
				s+="\r\nClusterSlaverInfo-"+c.getId()+":"+c.toTextString();
			}
		}
		return s;
	}
	void setMaster(VeripClusterNode cn){
		master=cn;
	}
	/**
	 * Builds a new list without the matching id and replaces the field, so a list obtained earlier
	 * from getSlavers keeps the old entries.
	 */
	void deleteSlaverNodes(String id){
		DataList<VeripClusterNode> ns=new DataList<VeripClusterNode>();
		for(VeripClusterNode c:this.slavers){
			if(!id.equals(c.getId())){
				ns.add(c);
			}
		}
		this.slavers=ns;
	}
	public String getClusterid() {
		return clusterid;
	}
	public void setClusterid(String clusterid) {
		this.clusterid = clusterid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
