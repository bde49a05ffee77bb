package zt.verip.web.core.nav;

import java.util.List;

import zt.verip.web.core.annotation.URL;

/**
 * 导航菜单节点.
 * 
 * 
 */
public interface URLNode extends Comparable<URLNode>
{
	/**
	 * ID
	 * @return
	 */
	public String getId();
	
	/**
	 * 设置菜单显示名称.
	 * 
	 * @param name
	 */
	public void setName(String name);

	/**
	 * 获取菜单显示名称.
	 * 
	 * @return
	 */
	public String getName();

	/**
	 * 设置菜单在同级中的显示顺序.
	 * 
	 * @param order
	 */
	public void setShoworder(int order);

	/**
	 * 获取菜单在同级中的显示顺序.
	 * 
	 * @return
	 */
	public int getShoworder();

	/**
	 * 设置菜单激活时的css class.
	 * 
	 * @param act
	 */
	public void setActcss(String act);

	/**
	 * 获取菜单激活时的css class.
	 * 
	 * @return
	 */
	public String getActcss();

	/**
	 * 设置菜单所属模块.
	 * 
	 * @param module
	 */
	public void setMoudle(String module);

	/**
	 * 获取菜单所属模块.
	 * 
	 * @return
	 */
	public String getMoudle();

	/**
	 * 设置菜单URL.
	 * 
	 * @param u
	 */
	public void setUrl(String u);

	/**
	 * 获取菜单URL.
	 * 
	 * @return
	 */
	public String getUrl();

	/**
	 * 设置菜单打开目标.
	 * 
	 * @param t
	 */
	public void setTarget(String t);

	/**
	 * 获取菜单打开目标.
	 * 
	 * @return
	 */
	public String getTarget();

	/**
	 * 设置菜单图标.
	 * 
	 * @param i
	 */
	public void setIcon(String i);

	/**
	 * 获取菜单图标.
	 * 
	 * @return
	 */
	public String getIcon();

	/**
	 * 设置菜单所属分组.
	 * 
	 * @param gid
	 */
	public void setGid(String gid);

	/**
	 * 获取菜单所属分组.
	 * 
	 * @return
	 */
	public String getGid();

	/**
	 * 设置菜单描述.
	 * 
	 * @param desc
	 */
	public void setDescription(String desc);

	/**
	 * 获取菜单描述.
	 * 
	 * @return
	 */
	public String getDescription();

	/**
	 * 获取菜单的所有子节点.
	 * 
	 * @return
	 */
	public List<URLNode> getSubNodes();

	/**
	 * 添加一个子节点.
	 * 
	 * @param node
	 */
	public void addSubNode(URLNode node);

	/**
	 * 获取子节点数量.
	 * 
	 * @return
	 */
	public int getSubNodeCount();

	/**
	 * 获取节点类型.
	 * 
	 * @return
	 */
	public int getType();

	/**
	 * 获取URL所挂载模块信息.
	 * 
	 * @return
	 */
	public String getApp();

	/**
	 * 设置URL所挂载模块信息.
	 * 
	 * @param app
	 */
	public void setApp(String app);

	/**
	 * 获取所属机构信息.
	 * 
	 * @return
	 */
	public String getOrgid();

	/**
	 * 获取允许访问的角色列表.
	 * 
	 * @return
	 */
	public String getAllowroles();

	/**
	 * 获取禁止访问的角色列表.
	 * 
	 * @return
	 */
	public String getForbidroles();

	/**
	 * 是否要求登录.
	 * 
	 * @return
	 */
	public boolean isLogin();

	/**
	 * Gives the same value as isLogin as an int, 1 or 0.
	 */
	public int getLogin();

	/**
	 * 设置是否要求登录.
	 * 
	 * @param login
	 */
	public void setLogin(boolean login);

	/**
	 * 获取角标信息.
	 * 
	 * @return
	 */
	public String getBadageid();

	/**
	 * 设置角标信息.
	 * 
	 * @param badgeid
	 */
	public void setBadageid(String badgeid);

	/**
	 * Returns a deep copy whose child nodes are copied recursively.
	 */
	public URLNode copy();
	
	/**
	 * Returns the annotation the node was built from, or null if it was not built from one.
	 */
	public URL getAConfig();
}
