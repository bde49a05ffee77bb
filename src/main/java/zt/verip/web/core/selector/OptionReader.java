package zt.verip.web.core.selector;

import zt.verip.web.core.VeripRequestContext;

/**
 * read returns a root item whose children are the options; SelectAction serializes it.
 */
public interface OptionReader {
	/**
	 * 返回与此对象相关的数据选择器
	 * @return 属于此对象的选择器
	 */
	public ISelector getSelector();
	
	/**
	 * 返回初始数据
	 * @param ctx 请求上下文对象
	 * @return 初始数据
	 */
	public SelectItem read(VeripRequestContext ctx);
	
	/**
	 * 
	 * @param ctx 请求上下文对象
	 * @param key 关键字，根据关键字返回一个数据对象,如果无此对象，则返回空
	 * @return 根据关键字得到的数据对象
	 */
	public SelectItem getOneData(VeripRequestContext ctx,String key);
}
