/*
 * Holds one menu node as plain fields, filled from a URL annotation, through setters, or by copy.
 * Its children are kept in a list that is sorted by showorder on demand. Nodes built from an
 * annotation keep that annotation for getAConfig, and copy makes a deep copy of the whole subtree.
 */
package zt.verip.web.core.nav;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.annotation.URL;

/**
 * 基于XML描述文件的URL
 * 
 *
 */
public class XMLURLNode extends XMLNode implements URLNode
{
	private static final long serialVersionUID = 1797086956203756257L;
	private String name;
	private int showorder;
	private String actcss;

	private String app;
	private String moudle;
	private String url;
	private String target;
	private String icon;
	/**
	 * A node starts in the verip_system group unless a gid is set.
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
	 * Set only by the annotation constructor.
	 */
	URL _url;

	private List<URLNode> urls = new ArrayList<URLNode>();

	public XMLURLNode(Node n) {
		super(n);
		parse();
	}

	public XMLURLNode() {
	}

	/**
	 * Copies each annotation attribute into a field and sets orgid to an empty string. A null or
	 * blank gid is reset to verip_system, so every node built from an annotation has a group.
	 */
	public XMLURLNode(zt.verip.web.core.annotation.URL u) {
		this._url = u;
		this.actcss = u.actcss();
		this.allowroles = u.allowroles();
		this.app = u.app();
		this.description = u.description();
		this.gid = u.gid();
		this.icon = u.icon();
		this.moudle = u.module();
		this.name = u.name();
		this.orgid = "";
		this.showorder = u.showorder();
		this.target = u.target();
		this.type = u.type();
		this.url = u.url();
		this.id = u.id();
		this.forbidroles = u.forbidroles();
		this.login = u.login();
		this.badageid = u.badgeid();
		if (this.gid == null || "".equals(this.gid))
			this.gid = "verip_system";
	}

	@Override
	public void addSubNode(URLNode node) {
		urls.add(node);
	}

	@Override
	public String getActcss() {
		return actcss;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public String getGid() {
		return gid;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	public String getMoudle() {
		return moudle;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public int getShoworder() {
		return showorder;
	}

	@Override
	public int getSubNodeCount() {
		return urls.size();
	}

	@Override
	public List<URLNode> getSubNodes() {
		// Sorts the live list in place on each call and returns it, not a copy, so changes made
		// through the returned list affect this node. Collections.sort is stable, so children with
		// equal showorder keep their insertion order.
		Collections.sort(urls);
		return urls;
	}

	@Override
	public String getTarget() {
		return target;
	}

	@Override
	public int getType() {
		return type;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public void setActcss(String actcss) {
		this.actcss = actcss;
	}

	@Override
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public void setGid(String gid) {
		this.gid = gid;
	}

	@Override
	public void setIcon(String icon) {
		this.icon = icon;
	}

	@Override
	public void setMoudle(String moudle) {
		this.moudle = moudle;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setShoworder(int showorder) {
		this.showorder = showorder;
	}

	@Override
	public void setTarget(String target) {
		this.target = target;
	}

	@Override
	public String getApp() {
		return this.app;
	}

	@Override
	public void setApp(String app) {
		this.app = app;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public URLNode copy() {
		// The copy leaves out _url and the XML node. It always starts with
		// the default gid and is then overwritten.
		XMLURLNode un = new XMLURLNode();
		un.actcss = this.actcss;
		un.app = this.app;
		un.description = this.description;
		un.gid = this.gid;
		un.icon = this.icon;
		un.moudle = this.moudle;
		un.name = this.name;
		un.showorder = this.showorder;
		un.target = this.target;
		un.type = this.type;
		un.url = this.url;
		un.allowroles = this.allowroles;
		un.forbidroles = this.forbidroles;
		un.id = this.id;
		un.orgid = this.orgid;
		un.login = this.login;
		un.badageid = this.badageid;
		// Each child copies itself through its own copy, so the new tree shares no child list with
		// this one.
		for (URLNode n : this.urls) {
			un.urls.add(n.copy());
		}
		return un;
	}

	protected void parse() {
		if (node == null)
			return;

	}

	@Override
	public String getAllowroles() {
		return this.allowroles;
	}

	public void setAllowroles(String allowroles) {
		this.allowroles = allowroles;
	}

	@Override
	public String getOrgid() {
		return this.orgid;
	}

	public void setOrgid(String orgid) {
		this.orgid = orgid;
	}

	@Override
	public int compareTo(URLNode o) {
		// Sorts ascending by showorder: a node with 3 compared to one with 10 gives -7, so it
		// comes first.
		return this.showorder - o.getShoworder();
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getForbidroles() {
		return forbidroles;
	}

	public void setForbidroles(String forbidroles) {
		this.forbidroles = forbidroles;
	}

	@Override
	public boolean isLogin() {
		return this.login;
	}

	@Override
	public void setLogin(boolean login) {
		this.login = login;
	}

	@Override
	public int getLogin() {
		// Numeric form of the login flag, 1 for true and 0 for false.
		return this.login ? 1 : 0;
	}

	@Override
	public String getBadageid() {
		return this.badageid;
	}

	@Override
	public void setBadageid(String badageid) {
		this.badageid = badageid;
	}

	@Override
	public URL getAConfig() {
		// Returns null for nodes made by the default constructor or by copy.
		return this._url;
	}

}
