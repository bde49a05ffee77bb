/*
 * Holds one cluster member's address, id, display name, mps value and enable code, filled from an
 * XML element's attributes, from an "ip:port[:id]" string or directly, and written back as an XML
 * element or a colon-separated text line. The enable code drives routing in the sender thread: 0
 * and 1 count as enabled, 3 as maintenance, and any other value as neither. Whether a node is the
 * local process is decided by comparing its id with the verip.cluster.nodeid system setting.
 */
package zt.verip.web.core.cluster;

import org.w3c.dom.Node;

import zt.verip.commons.ZT;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.Sys;

public class VeripClusterNode extends XMLNode{
	
	private static final long serialVersionUID = -7856451132930217961L;
	public static VeripClusterNode UNKNOWN = new VeripClusterNode("__verip__unkown_cluster_node_","Unknown",0);
	private String ip;
	private String id;
	private int port = 0;
	private int enable = 1;
	private String mps;
	private String name;
	public boolean isEnable(){
		return this.enable == 1  || this.enable == 0;
	}
	public boolean isMaintenance(){
		return this.enable == 3;
	}
	public VeripClusterNode(){
		
	}
	public VeripClusterNode(Node n){
		super(n);
		this.parse();
	}
	public VeripClusterNode(String id,String ip,int p){
		this.id = id;
		this.ip = ip;
		this.port = p;
		this.enable = 1;
	}
	/**
	 * The split keeps at most three parts, so an id may itself contain colons; "h1:8080" gives id
	 * "h1_8080", while a string without a colon leaves every field at its default.
	 */
	public VeripClusterNode(String pm){
		String[] pms = pm.split(":", 3);
		if(pms.length >= 2){
			this.ip = pms[0];
			this.port = ZT.parseInt(pms[1]);
			this.id = (pms.length > 2)?pms[2]:(ip + "_" + port);
			this.enable = 1;
		}
	}
	protected void parse(){
		this.ip = this.sattr("ip");
		this.port = iattr("port");
		this.id = sattr("id");
		this.mps = sattr("mps");
		this.name = sattr("name");
		this.enable = iattr("enable");
		// A zero enable becomes 1, so an element whose enable value reads as 0 still counts as
		// enabled.
		if(this.enable == 0)
			this.enable = 1;
		// A missing or empty id is derived from ip and port, in the same form the string
		// constructor uses.
		if(this.id == null || "".equals(this.id)){
			this.id = this.ip + "_" + port;
		}
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public boolean isMySelf(){
		String myid = Sys.getSys("verip.cluster.nodeid");
		if(myid != null && myid.equals(this.id))
			return true;
		return false;
	}
	public String getId() {
		return this.id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String toXMLString(String tag) {
		String s = "<" + tag + "";
		s += XML.p("id", this.id);
		s += XML.p("ip",this.ip);
		s += XML.p("port",this.port);
		s += XML.p("enable",this.enable);
		s += XML.p("name",this.name);
		s += XML.p("mps",this.mps);
		s += "/>";
		return s;
	}
	public long getMessageCount() {
		return VeripClusterManager.getManager().getMessageCount(this.id);
	}
	public String toTextString() {
		// For an enabled node that is not this process this yields e.g.
		// "h1:8080:h1_8080:1:[false]".
		return this.ip + ":" + this.port + ":"+ this.id + ":" + this.enable + ":" + "[" +this.isMySelf() + "]";
	}
	public void setEnable(int enable) {
		this.enable = enable;
	}
	public int getEnable() {
		return enable;
	}
	public String getMps() {
		return mps;
	}
	public void setMps(String mps) {
		this.mps = mps;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
