package zt.verip.web.core.selector;

import java.util.List;

/**
 * Node of an option tree; getParent and getChildNodes give its links, getXML its serialized form.
 */
public interface SelectItem {
	
	/**
	 * 获取数据的Key
	 * @return 数据的key
	 */
	public Object getKey();
	
	/**
	 * 设置数据key
	 * @param key
	 */
	public void setKey(Object key);
	
	/**
	 * 获取数据的显示值
	 * @return 数据显示值
	 */
	public Object getText();
	
	/**
	 * 设置显示值
	 * @param text 显示值
	 */
	public void setText(Object text);
	
	/**
	 * 获取前端ICON的CLASS
	 * @return Class名称
	 */
	public String getIcon();
	
	/**
	 * 设置Icon的Clazz
	 * @param ciclass Icon选项的CSS Class名
	 */
	public void setIcon(String ciclass);
	
	/**
	 * 父数据，供树形结构定义
	 * @return 父数据结构
	 */
	public SelectItem getParent();
	
	/**
	 * 父数据设置，供树形结构定义
	 * @param parent 父数据
	 */
	public void setParent(SelectItem parent);
	
	/**
	 * 获取Items列表
	 * @return Items列表
	 */
	public List<SelectItem> getChildNodes();
	
	/**
	 * 增加数据对象
	 * @param psi 子数据对象
	 */
	public void addChild(SelectItem psi);
	
	/**
	 * 读取子数据数量
	 * @return 子节点数量
	 */
	public int getChildLength();
	
	public String getXML();
	
}
