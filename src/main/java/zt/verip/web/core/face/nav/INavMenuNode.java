package zt.verip.web.core.face.nav;

import java.util.List;

/**
 * 导航菜单树节点,模拟前端的一个表现界面
 * 
 */

public interface INavMenuNode {

	/**
	 * 取得名称
	 * @return 名称
	 */
	public String getName();
	/**
	 * 取得实体节点
	 * @return 实体节点
	 */
	public Object getEntity();

	/**
	 * 取得上级节点
	 * @return 上级节点
	 */
	public INavMenuNode getParent();
	
	/**
	 * 取得ID
	 * @return ID
	 */
	public String getId();
	
	/**
	 * 取得CSS
	 * @return CSS
	 */
	public String getCss();

	/**
	 * 取得路由
	 * @return 路由
	 */
	public String getUrl();
	
	/**
	 * 取得子节点
	 * @return 子节点
	 */
	public List<INavMenuNode> getSubNodes();
	
	/**
	 * 取得子集大小
	 * @return 子集大小
	 */
	public int getSize();
	
}
