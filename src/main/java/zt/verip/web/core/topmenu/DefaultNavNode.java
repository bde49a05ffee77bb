/*
 * Fixed navigation entry built from id, name, css and url, holding its children in a plain
 * ArrayList. It has no entity and reports no parent.
 */
package zt.verip.web.core.topmenu;

import java.util.ArrayList;
import java.util.List;

public class DefaultNavNode implements INavNode {
	public DefaultNavNode() {}
	
	public DefaultNavNode( String id , String name , String css , String url ) {
		this.id = id;
		this.name = name;
		this.css = css;
		this.url = url;
	}
	
	String id;
	String name;
	String css;
	String url;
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
	public INavNode getParent() {
		return null;
	}

	@Override
	public int getSize() {
		return this.list.size();
	}

	/**
	 * getSubNodes returns this list itself, so NavConfigFactory.addUrl appends to it and getSize
	 * counts those entries.
	 */
	List<INavNode> list = new ArrayList< INavNode >();
	@Override
	public List<INavNode> getSubNodes() {
		return list;
	}

	@Override
	public String getUrl() {
		return url;
	}

}
