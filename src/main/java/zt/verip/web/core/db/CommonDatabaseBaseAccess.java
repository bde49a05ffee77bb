/*
 * Generic request handlers that create, update or delete records of a bean class by calling its
 * create, update and delete methods through reflection. Request data is mapped and matched by
 * primary key through the request context. The OnDataOperateCallback supplies role checks, field
 * lists, defaults, logging switches and post-action hooks. Each method starts at code 406 and sets
 * 200 on success; a CodeException supplies its own code and message, while other errors keep 406,
 * and every caught error goes to onError.
 */
package zt.verip.web.core.db;

import java.lang.reflect.Method;

import zt.verip.commons.ZT;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.sql.sql.JTrip;
import zt.verip.web.core.CodeException;
import zt.verip.web.core.VeripRequestContext;

/**
 * 通用数据库添加、更新、删除帮助类
 * 
 *
 */
public class CommonDatabaseBaseAccess {

	VeripRequestContext ctx;

	/**
	 * 构造方法
	 * 
	 * @param ctx
	 */
	public CommonDatabaseBaseAccess(VeripRequestContext ctx) {
		this.ctx = ctx;
	}

	/**
	 * 保存，如果有主键相同的情况，同步覆盖
	 * 
	 * @param c
	 * @return
	 */
	public String save(Class<?> c, OnDataOperateCallback cb) {
		int code = 406;
		Object d = "";
		String msg = "";
		Object n = null;
		Object o = null;
		try {
			// new object
			n = ctx.mapx(c);

			JTrip.setDefault(n);

			o = null;
			// A failed lookup counts as no match, so the request falls through to the create
			// branch.
			try {
				// exists?
				o = ctx.findByMatchPK(c);
			} catch (Throwable tx) {
			}
			cb.onSaveRoleCheck(ctx, c, n, o);// 角色检查

			if (o != null) {
				// 存在了，更新数据
				ctx.copyFields(n, o, cb.getSaveFields(ctx, c));
				JTrip.setDefault(o);
				c.getMethod("update").invoke(o);
				code = 200;
				if (cb.isLogSave(ctx, c)) {
					ctx.log("CDBA-Update " + c.getSimpleName(),
							c.getSimpleName() + "/" + ctx.getPKString(o));
				}
			} else {
				try {
					// Read as a static field. When PK_FIELDS is "id", getId is numeric, and it
					// returns null or a value at or below 0, the id comes from ctx.next keyed by
					// the lowercased simple name, e.g. "user" for class User. Any reflection error
					// skips this step.
					String pk = (String) c.getField("PK_FIELDS").get(c);// 优先按照ID模式取值
					if ("id".equals(pk)) {
						Method m = c.getMethod("getId");
						Object pkv = m.invoke(n);
						if ((Number.class.isAssignableFrom(m.getReturnType())
								|| m.getReturnType() == Long.TYPE
								|| m.getReturnType() == Integer.TYPE || m
									.getReturnType() == Short.TYPE)
								&& (pkv == null || ((Number) pkv).longValue() <= 0)) {
							// 需要设置PK的情况
							BeanHelper.set(n, "id",
									ctx.next(c.getSimpleName().toLowerCase()));
						}
					}
				} catch (Throwable tx) {
					// 不是PK=ID模式
				}
				// Callback defaults are applied before JTrip.setDefault and create, and the
				// created object then becomes o for the key and the post hook.
				cb.onSaveDataSetDefault(ctx, c, n);// 设置默认值
				// 执行create方法
				JTrip.setDefault(n);
				c.getMethod("create").invoke(n);
				code = 200;
				o = n;
				if (cb.isLogSave(ctx, c)) {
					ctx.log("CDBA-Create " + c.getSimpleName(),
							c.getSimpleName() + "/" + ctx.getPKString(o));
				}
			}
			d = ctx.getPKString(o);
			cb.onSavePost(ctx, c, o, n);
		} catch (Throwable tx) {
			if (tx instanceof CodeException) {
				code = ((CodeException) tx).getCode();
				msg = tx.getMessage();
			}
			cb.onError(ctx, "save", tx, n, o);
		}
		ctx.setx(code, d, msg);
		return "xml";
	}

	/**
	 * 删除单一的对象
	 * 
	 * @param c
	 * @return
	 */
	public String delete(Class<?> c, OnDataOperateCallback cb) {
		int code = 406;
		String key = "";
		Object n = null;
		Object o = null;
		try {
			// exists?
			o = ctx.findByMatchPK(c);
			cb.onDeleteRoleCheck(ctx, c, o);
			c.getMethod("delete").invoke(o);
			code = 200;
			try {
				// Errors from the post-delete hook are ignored, so the delete still reports 200.
				cb.postDelete(ctx, c, o);
			} catch (Throwable tx) {
			}
			key = ctx.getPKString(o);
			if (cb.isLogDelete(ctx, c)) {
				ctx.log("CDBA-Delete " + c.getSimpleName(),
						c.getSimpleName() + "/" + ctx.getPKString(o));
			}
		} catch (Throwable tx) {
			if (tx instanceof CodeException) {
				code = ((CodeException) tx).getCode();
				key = tx.getMessage();
			}
			cb.onError(ctx, "delete", tx, n, o);
		}
		return ctx.xmld(code, key);
	}

	/**
	 * 批量删除选中的记录
	 * 
	 * @param c
	 * @param cb
	 * @return
	 */
	public String deleteSelected(Class<?> c, OnDataOperateCallback cb) {
		int code = 406;
		String key = "";
		Object n = null;
		Object o = null;
		int r = 0;
		int e = 0;
		try {
			// 获取pk的key和split,一般不用设置
			String pks = ctx.vg("pks");
			String spliter = ctx.vg("spliter");
			if (!ctx.hl(spliter)) {
				spliter = ",";
			}
			String fieldspliter = ctx.vg("fieldspliter");
			if (!ctx.hl(fieldspliter)) {
				fieldspliter = ";";
			}

			// Each entry in pks is one record and holds that record's key fields: with the default
			// separators, "1;a,2;b" deletes the records keyed ["1","a"] and ["2","b"].
			// String.split treats both separators as regular expressions.
			String[] pka = pks.split(spliter);
			for (String pk : pka) {
				try {
					// pk split
					String[] pkv = pk.split(fieldspliter);
					// 多pk支持
					o = ctx.findByPK(c, pkv);
					cb.onDeleteRoleCheck(ctx, c, o);
					c.getMethod("delete").invoke(o);
					code = 200;
					try {
						cb.postDelete(ctx, c, o);
					} catch (Throwable tx) {
					}
					key = ctx.getPKString(o);
					if (cb.isLogDelete(ctx, c)) {
						ctx.log("CDBA-Bat-Delete " + c.getSimpleName(),
								c.getSimpleName() + "/" + ctx.getPKString(o));
					}
					// r counts deleted records and e counts failed ones; one failed entry does not
					// stop the rest, and key ends up holding the last deleted key.
					r++;
				} catch (Throwable tx) {
					e++;
				}
			}
			// 单条删除失败只计数，整体返回成功
			code = 200;
		} catch (Throwable tx) {
			if (tx instanceof CodeException) {
				code = ((CodeException) tx).getCode();
				key = tx.getMessage();
			}
			cb.onError(ctx, "delete", tx, n, o);
		}
		ctx.setx(code, key, r, e);
		return "xml";
	}

	/**
	 * 更新各个字段
	 * 
	 * @param c
	 * @return
	 */
	public String update(Class<?> c, OnDataOperateCallback cb, String... fields) {
		int code = 406;
		String key = "";
		Object n = null;
		Object o = null;
		try {
			if (fields == null || fields.length == 0) {
				// An empty field list is rejected with code 407 before any lookup.
				throw new CodeException(407,
						"Fields Empty!");
			}
			o = ctx.findByMatchPK(c);// 获取数据库中Update之前的值
			n = ctx.mapx(c);
			JTrip.setDefault(n);

			// role check
			cb.onUpdateRoleChecks(ctx, c, o, fields);
			for (String f : fields) {
				try {
					// Each named field is copied from the request object onto the stored one; a
					// field that fails to copy is skipped without stopping the update.
					ctx.copyField(n, o, f);
				} catch (Throwable tx) {
				}
			}
			c.getMethod("update").invoke(o);
			code = 200;
			key = ctx.getPKString(o);
			if (cb.isLogUpdate(ctx, c)) {
				ctx.log("CDBA-UpdateFeilds " + c.getSimpleName(),
						c.getSimpleName() + "/" + ZT.join(fields) + "/"
								+ ctx.getPKString(o));
			}
			cb.onUpdatePost(ctx, c, o, fields);// 回调方法提供数据
		} catch (Throwable tx) {
			if (tx instanceof CodeException) {
				code = ((CodeException) tx).getCode();
				key = tx.getMessage();
			}
			cb.onError(ctx, "update", tx, n, o);
		}
		return ctx.xmld(code, key);
	}

	/**
	 * 默认回调
	 */
	public static DefaultDOCCallback DCB = new DefaultDOCCallback();

}
