package zt.verip.web.core.db;

import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.config.View;

/**
 * DAO的回调用户操作的规范包,使用list/display/anyview的DAO ACTION需要实现此接口!
 * 该接口获得了扩张的回调方法！
 */
public interface OnDAOCallback  extends OnDataOperateCallback {

	/**
	 * 用于扩展列表定制!
	 * @param ctx
	 * @param c
	 */
	public abstract void onList(VeripRequestContext ctx, Class<?> c);
	
	/**
	 * 列表对象前检测权限!
	 * @param ctx
	 * @param c
	 */
	public abstract void onListRoleCheck(VeripRequestContext ctx, Class<?> c);
	
	
	/**
	 * 显示对象前检测权限!
	 * @param ctx
	 * @param cls
	 * @param o
	 */
	public abstract void onDisplayRoleCheck(VeripRequestContext ctx, Class<?> cls, Object o);

	/**
	 * 用于扩展显示定制!
	 * @param ctx
	 * @param cls
	 * @param o
	 */
	public abstract void onDisplay(VeripRequestContext ctx, Class<?> cls, Object o);
	
	/**
	 * 任意视图的处理,由anyview直接调用!
	 * @param ctx 本次请求
	 * @param c  DAO POJO对象
	 * @param v  AnyView的视图!
	 */
	public abstract void onAnyView(VeripRequestContext ctx, Class<?> c,View v);
	
}
