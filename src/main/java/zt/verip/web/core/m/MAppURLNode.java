package zt.verip.web.core.m;

/**
 * 描述：手机首页上的一个地址链接<br>
 */
public class MAppURLNode implements Comparable<MAppURLNode>, Cloneable {

protected String id;

protected String name;

protected String gid;

protected String url;

/**
 * Package-private, so code outside this package cannot read or set the order.
 */
int showorder = 0;

protected String allowroles;

protected String forbidroles;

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
	allowroles = u.allowroles();
	forbidroles = u.forbidroles();
}

public String getId() {
	return id;
}

public String getName() {
	return name;
}

public String getUrl() {
	return url;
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
		// This class implements Cloneable, so super.clone does not throw here. The empty node is
		// only a fallback.
		return (MAppURLNode) super.clone();
	} catch (CloneNotSupportedException e) {
		return new MAppURLNode();
	}
}

}
