package zt.verip.web.core.m;

/**
 * 描述：手机首页上的一个地址链接<br>
 */
public class MAppURLNode implements Comparable<MAppURLNode>, Cloneable {

protected String id;

protected String name;

protected String gid;

protected String url;

int showorder = 0;

protected String actcss;

protected String app;

protected String module;

protected String description;

protected String target;

protected String icon;

protected String allowroles;

protected String forbidroles;

protected boolean needlogin = true;

protected int type = 0;

/**
 * 1 means shown and 0 means hidden, as set by MApp from the user's settings.
 */
public int status = 1;

public MAppURLNode() {
}

public MAppURLNode(MURL u) {
	id = u.id();
	name = u.name();
	gid = u.gid();
	url = u.url();
	showorder = u.showorder();
	actcss = u.actcss();
	app = u.app();
	module = u.module();
	description = u.description();
	target = u.target();
	icon = u.icon();
	allowroles = u.allowroles();
	forbidroles = u.forbidroles();
	needlogin = u.needlogin();
	type = u.type();
}

public String getId() {
	return id;
}

public String getName() {
	return name;
}

public String getGid() {
	return gid;
}

public String getUrl() {
	return url;
}

public int getShoworder() {
	return showorder;
}

public String getActcss() {
	return actcss;
}

public String getApp() {
	return app;
}

public String getModule() {
	return module;
}

public String getDescription() {
	return description;
}

public String getTarget() {
	return target;
}

public String getIcon() {
	return icon;
}

public String getAllowroles() {
	return allowroles;
}

public String getForbidroles() {
	return forbidroles;
}

public boolean isNeedlogin() {
	return needlogin;
}

public int getType() {
	return type;
}

public int getStatus() {
	return status;
}

public void setStatus(int status) {
	this.status = status;
}

@Override
public int compareTo(MAppURLNode o) {
	// Lower showorder sorts first, the same as MAppGroupNode.
	return this.showorder - o.showorder;
}

/**
 * A shallow copy of every field, so MApp can set status on it without touching the registered node.
 */
public MAppURLNode copy() {
	try {
		return (MAppURLNode) super.clone();
	} catch (CloneNotSupportedException e) {
		return new MAppURLNode();
	}
}

}
