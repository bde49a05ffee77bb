/*
 * Default callback for the data operations: every role check and post hook does nothing, so each
 * operation is allowed. Only two methods act, and both read public static fields of the entity
 * class by reflection: onSaveDataSetDefault assigns a generated id, and getSaveFields supplies the
 * field list. Deletes and updates are logged, saves are not, and debug output is off.
 */
package zt.verip.web.core.db;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.web.core.VeripRequestContext;

/**
 * 实现了对DAO操作的默认回调
 * 用户需要修改其中的方法,实现自身的限制和特定需要!
 */
public class DefaultDOCCallback implements OnDataOperateCallback{

	@Override
	public void onDeleteRoleCheck(VeripRequestContext ctx, Class<?> c,
			Object o) {

	}

	@Override
	public void postDelete(VeripRequestContext ctx, Class<?> c,Object o) {

	}

	@Override
	public void onSaveRoleCheck(VeripRequestContext ctx, Class<?> c,
			Object newo, Object oldo) {

	}

	@Override
	public void onSaveDataSetDefault(VeripRequestContext ctx, Class<?> c,
			Object n) {

		try {
			// Reads the entity's static PK_FIELDS string; since the field is static, the argument
			// to get is ignored.
			String pk = (String) c.getField("PK_FIELDS").get(c);

			// The id is set only when the key is exactly "id". The new value comes from ctx.next,
			// keyed by the lowercased simple class name, so a User entity uses "user". If the
			// field is missing or is not a String, the exception is swallowed and the object is
			// left unchanged.
			if("id".equals(pk)){
				BeanHelper.setLong(n, "id", ctx.next(c.getSimpleName().toLowerCase()));
			}
		} catch (Throwable e) {
		}

	}

	@Override
	public void onSavePost(VeripRequestContext ctx, Class<?> c, Object o,
			Object n)  {

	}

	@Override
	public void onUpdateRoleChecks(VeripRequestContext ctx, Class<?> c,
			Object o, String... fileds) {
		

	}


	@Override
	public String getSaveFields(VeripRequestContext ctx, Class<?> c) {
		try {
			// Returns the entity's static ENTITY_FIELDS list, or an empty string if the class has
			// no such field.
			return  (String)c.getField("ENTITY_FIELDS").get(c);
		} catch (Throwable e) {	
			return "";
		}
	}

	
	
	@Override
	public boolean isDebug(VeripRequestContext ctx) {
		
		return false;
	}

	@Override
	public void onError(VeripRequestContext ctx, String act,Throwable tx,Object n,Object o){

     }

	@Override
	public boolean isLogSave(VeripRequestContext ctx, Class<?> c) {

		return false;
	}

	@Override
	public boolean isLogDelete(VeripRequestContext ctx, Class<?> c) {

		return true;
	}

	@Override
	public boolean isLogUpdate(VeripRequestContext ctx, Class<?> c) {

		return true;
	}

	
	@Override
	public void onUpdatePost(VeripRequestContext ctx, Class<?> c, Object o,
			String... fileds) {

		
	}

	@Override
	public void onReadRoleCheck(VeripRequestContext ctx, Class<?> c){
		
	}

	@Override
	public void onReadPostCheck(VeripRequestContext ctx, Class<?> c, Object o) {
		
	}

	@Override
	public void onBasicCheck(VeripRequestContext ctx, Class<?> c){
		
	}

	
}
