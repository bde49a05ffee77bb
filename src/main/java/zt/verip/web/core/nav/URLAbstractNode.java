/*
 * Serves as the base URL menu node, filled either from a URL annotation or, through XMLNode, from
 * a DOM node. It holds child URLNodes in a list, and getSubNodes sorts that list by showorder each
 * time it is called. Because parse here reads nothing, a node built from XML keeps its fields
 * unset unless a subclass overrides parse. copy builds a deep copy of the children.
 */
package zt.verip.web.core.nav;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.annotation.URL;

public abstract class URLAbstractNode extends XMLNode implements URLNode{
	
	private static final long serialVersionUID = -5091698644968241044L;
	
	private String name;
	private int showorder;
	private String actcss;
	private String app;
	private String moudle;
	private String url;
	private String target;
	private String icon;
	/**
	 * The annotation constructor puts this default back when the annotation gives a null or empty
	 * gid.
	 */
	private String gid = "verip_system";
	private String description;
	private int type;
	private String allowroles;
	private String forbidroles;
	private String orgid;
	private String id;
	private boolean login;
	private String badageid;
	/**
	 * The annotation this node was built from, returned by getAConfig. It is null for nodes built
	 * from XML, built with no arguments, or made by copy.
	 */
	private URL _url;

	private List<URLNode> urls = new ArrayList<URLNode>();
	
	
	public URLAbstractNode(Node n){
		super(n);
		parse();
	}
	
	public URLAbstractNode(){
		
	}
	
	/**
	 * Copies the annotation's elements into the fields. orgid is set to "", and badageid stays
	 * null.
	 */
	public URLAbstractNode(URL u){
		this._url = u;
		actcss = u.actcss();
		allowroles = u.allowroles();
		app = u.app();
		description = u.description();
		gid = u.gid();
		icon = u.icon();
		moudle = u.module();
		name = u.name();
		orgid = "";
		showorder = u.showorder();
		target = u.target();
		type = u.type();
		url = u.url();
		id = u.id();
		forbidroles = u.forbidroles();
		login = u.login();
		if(gid==null || "".equals(gid))gid = "verip_system";
	}

	public void addSubNode(URLNode node) {
		urls.add(node);
	}

	public String getActcss() {
		return actcss;
	}

	public String getDescription() {
		return description;
	}

	public String getGid() {
		return gid;
	}

	public String getIcon() {
		return icon;
	}

	public String getMoudle() {
		return moudle;
	}

	public String getName() {
		return name;
	}

	public int getShoworder() {
		return showorder;
	}

	public int getSubNodeCount() {
		return urls.size();
	}

	/**
	 * Sorts the node's own list in place and returns it, so callers see, and can change, the live
	 * list.
	 */
	public List<URLNode> getSubNodes() {
		Collections.sort(urls);
		return urls;
	}

	public String getTarget() {
		return target;
	}

	public int getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public void setActcss(String actcss) {
		this.actcss = actcss;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setMoudle(String moudle) {
		this.moudle = moudle;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setShoworder(int showorder) {
		this.showorder = showorder;
	}
	
	public void setTarget(String target) {
		this.target = target;
	}
	
	
	public String getApp() {
		return app;
	}
	public void setApp(String app) {
		this.app = app;
	}
	
	
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Uses an anonymous subclass because this class is abstract. Each child is copied recursively
	 * through its own copy(). id, orgid and _url are not carried over, so they stay null on the
	 * copy.
	 */
	public URLNode copy() {
		URLAbstractNode un = new URLAbstractNode(){
			private static final long serialVersionUID = 9061357087185236380L;
		};
		un.actcss = actcss;
		un.app = app;
		un.description = description;
		un.gid = gid;
		un.icon = icon;
		un.moudle = moudle;
		un.name = name;
		un.showorder = showorder;
		un.target = target;
		un.type = type;
		un.url = url;
		un.allowroles = allowroles;
		un.forbidroles = forbidroles;
		un.login = login;
		un.badageid = badageid;
		
		for (URLNode n : urls) {
			un.urls.add(n.copy());
		}
		
		return un;
	}
	
	protected void parse(){
		if(node==null)return;
	}

	
	public String getAllowroles() {
		return allowroles;
	}
	public void setAllowroles(String allowroles) {
		this.allowroles = allowroles;
	}
	
	
	public String getOrgid() {
		return orgid;
	}
	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}
	
	/**
	 * Orders by ascending showorder.
	 */
	public int compareTo(URLNode o) {
		return this.showorder-o.getShoworder();
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
	public String getForbidroles() {
		return forbidroles;
	}
	public void setForbidroles(String forbidroles) {
		this.forbidroles = forbidroles;
	}

	public boolean isLogin() {
		return login;
	}
	public void setLogin(boolean login) {
		this.login = login;
	}

	/**
	 * Gives the login flag as a number, 1 for true and 0 for false, alongside isLogin.
	 */
	public int getLogin() {
		return login?1:0;
	}
	
	public String getBadageid() {
		return badageid;
	}
	
	public void setBadageid(String badageid) {
		this.badageid = badageid;
	}
	
	public URL getAConfig(){
		return this._url;
	}
}
