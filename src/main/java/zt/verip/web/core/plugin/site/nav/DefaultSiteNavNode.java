/*
 * Navigation node holding an id, name, css and url fixed at construction, plus a mutable child
 * list that callers fill through getSubNodes. It has no parent and no entity. Both copy methods
 * return the same instance, so per-site and per-user copies share its child list.
 */
package zt.verip.web.core.plugin.site.nav;

import java.util.ArrayList;
import java.util.List;

public class DefaultSiteNavNode implements ISiteNavNode {
	String id;
	String name;
	String css;
	String url;
	public DefaultSiteNavNode(){
		
	}
	public DefaultSiteNavNode(String id,String name,String css,String url){
		this.id=id;
		this.name=name;
		this.css=css;
		this.url=url;
	}
	
	@Override
	public String getCss() {
		return css;
	}

	@Override
	public Object getEntity() {
		return null;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public ISiteNavNode getParent() {
		return null;
	}

	/**
	 * Counts the entries of the list field declared below. Field initializers run before any
	 * constructor body, so the list exists for both constructors.
	 */
	@Override
	public int getSize() {
		return list.size();
	}
	List<ISiteNavNode> list=new ArrayList<ISiteNavNode>();
	@Override
	public List<ISiteNavNode> getSubNodes() {
		return list;
	}

	@Override
	public String getUrl() {
		return url;
	}
	
	@Override
	public ISiteNavNode getCopyBySiteId(String siteId) {
		return this;
	}
	@Override
	public ISiteNavNode getCopyByUserName(String userName) {
		return this;
	}

}
