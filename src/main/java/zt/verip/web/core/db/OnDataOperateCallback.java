package zt.verip.web.core.db;

import zt.verip.web.core.VeripRequestContext;

/**
 * DAO操作的回调规范
 * 实现对DAO操作的控制,DAOView信息配置于系统视图中!
 */
public interface OnDataOperateCallback {

	/**
	 * 在删除对象前检测角色权限
	 * @param ctx
	 * @param c  对应的POJO
	 * @param o  DELETE 将要执行的POJO!
	 */
	public abstract void onDeleteRoleCheck(VeripRequestContext ctx, Class<?> c,Object o);

	/**
	 * 在删除对象后执行的处理
	 * @param ctx
	 * @param c
	 * @param o  在DELETE执行前得到的POJO!
	 */
	public abstract void postDelete(VeripRequestContext ctx, Class<?> c,Object o);

	/**
	 * 在保存对象前检测角色权限
	 * @param ctx
	 * @param c      对应的POJO
	 * @param o      SAVE 将要执行的POJO!
	 * @param newo   SAVE 将要操作的POJO对象！
	 */
	public abstract void onSaveRoleCheck(VeripRequestContext ctx, Class<?> c,Object o, Object newo);

	/**
	 * 检查INSERT对象前设置默认值
	 * 默认实现中,主键为id时使用ctx.next生成ID!
	 * @param ctx
	 * @param c   对应的POJO
	 * @param n   SAVE 将要操作的POJO对象！
	 */
	public abstract void onSaveDataSetDefault(VeripRequestContext ctx, Class<?> c,Object n);
	
	/**
	 * 在保存对象后执行的处理
	 * @param ctx
	 * @param c
	 * @param o      SAVE 执行前得到原先POJO!
	 * @param n      SAVE 执行后的POJO!
	 */
	public abstract void onSavePost(VeripRequestContext ctx, Class<?> c,
			Object o, Object n);
	
	/**
	 * 在更新对象后执行的处理
	 * @param ctx
	 * @param c
	 * @param o      UPDATE 执行前得到原先POJO!
	 */
	public abstract void onUpdatePost(VeripRequestContext ctx, Class<?> c,
			Object o, String... fileds);
	
	/**
	 * 在更新对象之前,去检测角色是否具有对此对象在特定字段上更新的权限
	 * @param ctx
	 * @param c
	 * @param o       UPDATE 将要执行的POJO!
	 * @param fileds  所有UPDATE的字段!
	 */
	public abstract void onUpdateRoleChecks(VeripRequestContext ctx, Class<?> c,
			Object o, String... fileds);

	/**
	 * 读取对象时,判断用户的读取权限!
	 * @param ctx
	 * @param c 所读对象的POJO类
	 */
	public abstract void onReadRoleCheck(VeripRequestContext ctx,Class<?> c);


	/**
	 * 读取对象时,判断对象的读取权限!
	 * @param ctx
	 * @param c   所读对象的POJO类
	 * @param o  POJO实例化对象!
	 */
	public abstract void onReadPostCheck(VeripRequestContext ctx,Class<?> c,Object o) ;
	
	/**
	 * 对系统的一些操作前权限检测
	 * @param ctx
	 * @param c     POJO
	 */
	public abstract void onBasicCheck(VeripRequestContext ctx, Class<?> c) ;
	
	/**
	 * 获得插入或更新对象的字段内容!
	 * @param ctx
	 * @param c
	 * @return 字符串,以逗号分隔各个字段!
	 */
	public abstract String getSaveFields(VeripRequestContext ctx, Class<?> c);
	
	/**
	 * 返回是否需要向前台写入DEBUG信息!
	 * @param ctx
	 * @return
	 */
	public abstract boolean isDebug(VeripRequestContext ctx);
	
	/**
	 * 在 DAO执行错误后 调用本方法 执行错误后 业务处理！
	 * @param ctx  上下文
	 * @param act  出错的操作！
	 * @param tx   发生错误异常！
	 * @param n    若是创建时，数据库自动创建的对象！
	 * @param o    若是并更新,删除时,要更新数据的原数据对象！
	 */
	public abstract void onError(VeripRequestContext ctx, String act,Throwable tx,Object n,Object o);
	
	/**
	 * 添加/修改是否需要日志!true时记录操作日志!
	 * @param ctx
	 * @param c
	 * @return
	 */
	public abstract boolean isLogSave(VeripRequestContext ctx, Class<?> c);
	/**
	 * 删除是否需要日志!true时记录操作日志!
	 * @param ctx
	 * @param c
	 * @return
	 */
	public abstract boolean isLogDelete(VeripRequestContext ctx, Class<?> c) ;
	
	/**
	 * 修改是否需要日志!true时记录操作日志!
	 * @param ctx
	 * @param c
	 * @return
	 */
	public abstract boolean isLogUpdate(VeripRequestContext ctx, Class<?> c);
	
}
