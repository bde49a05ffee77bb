/*
 * A plain menu node built with an id, name, CSS class and URL that are never changed afterwards.
 * It holds a mutable list of child nodes. getParent and getEntity always return null.
 */
package zt.verip.web.core.face.nav;

import java.util.ArrayList;
import java.util.List;

/**
 * 默认导航菜单树节点,目前没有维护关系的内容
 * 
 */

public class DefaultNavMenuNode implements INavMenuNode {

	/**
	 * ID
	 */
	String id;
	/**
	 * 名称
	 */
	String name;
	/**
	 * CSS
	 */
	String css;
	
	String url;

	public DefaultNavMenuNode() {
		
	}
	
	public DefaultNavMenuNode(String id,String name,String css,String url){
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
	public INavMenuNode getParent() {
		return null;
	}

	@Override
	public int getSize() {
		return list.size();
	}
	
	/**
	 * 单层集合
	 */
	List<INavMenuNode> list = new ArrayList<INavMenuNode>();
	/**
	 * 取得子节点
	 * @return 子节点
	 */
	@Override
	public List<INavMenuNode> getSubNodes(){
		// Returns the live list, not a copy, so adding to it changes this node's children and the
		// count that getSize reports.
		return this.list;
	}

	@Override
	public String getUrl() {
		return url;
	}

}
