/*
 * Serves generic create, read, update, delete and soft-delete actions for entity classes, driven
 * by UI definitions fetched from Context. Each action resolves the class through getOperatorClass
 * and switches to a tab's class when __intab is 1. It then runs the subclass's role checks,
 * logging and pre/post hooks, and invokes update, create, delete or setDelflag on the entity by
 * reflection. It returns an XML status result, and any exception is turned into an error element
 * by processError. automanager, autoshow and autoshowinlist fill the request context for list and
 * detail views. autoShowTab loads the rows of one related tab, and getTree rebuilds the chain of
 * parent objects behind nested tab navigation.
 */
package zt.verip.web.core;

import zt.verip.commons.ZT;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.core.DataList;
import zt.verip.commons.util.XML;
import zt.verip.sql.sql.JTrip;
import zt.verip.sql.sql.Table;
import zt.verip.sql.sql.config.Context;
import zt.verip.sql.sql.config.UIDefineNode;
import zt.verip.sql.sql.config.UIInputNode;
import zt.verip.sql.sql.config.UITabNode;
import zt.verip.web.core.annotation.OMSView;

public abstract class AbstractEntityOperator {
	/**
	 * 在VeripRequestContext中获取操作类型。
	 * @param ctx
	 * @return
	 */
	public abstract Class<?> getOperatorClass(VeripRequestContext ctx);
	/**
	 * 获取操作类型，类名是字符串。
	 * @param ctx
	 * @param clzName
	 * @return
	 */
	public abstract Class<?> getOperatorClass(VeripRequestContext ctx,String clzName);
	/**
	 * TreeUI's Class constructor and autoShowTab use this key as the class string handed to views.
	 */
	public String getClassKey(Class<?> c){
		return c.getName();
	}
	/**
	 * 呈现页面。
	 * @param ctx
	 * @param c
	 */
	public abstract void checkReadRoles(VeripRequestContext ctx,Class<?> c);
	/**
	 * 列表页面。
	 * @param ctx
	 * @param c
	 */
	public abstract void checkListRoles(VeripRequestContext ctx,Class<?> c);
	/**
	 * 显示属性值(以只读形式)
	 * @param ctx
	 * @param c
	 * @param o
	 */
	public abstract void checkShowRoles(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * 删除
	 * @param ctx
	 * @param c
	 * @param o 如果删除全部，为空。
	 */
	public abstract void checkDeleteRoles(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * 删除标志
	 * @param ctx
	 * @param c
	 * @param o
	 */
	public abstract void checkDelFlagRoles(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * 删除之前调用。如果返回真，则不执行删除。
	 * @param ctx
	 * @param c
	 * @param o
	 */
	public abstract boolean preDelete(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * 删除以后调用，o可能为空。
	 * 全部处理完成后，再以o为空调用一次。
	 * @param ctx
	 * @param c
	 * @param o
	 */
	public abstract void postDelete(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * 逻辑删除之后，o可能为空。
	 * @param ctx
	 * @param c
	 * @param o 全部处理完成后，为空。
	 */
	public abstract void postDeleteFlag(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * Called by save only after the reflective create or update call returns, with the new object
	 * n or the stored object o.
	 */
	public abstract void postCreate(VeripRequestContext ctx,Class<?> c,Object o);
	public abstract void postUpdate(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * 保存，单个类型检测，通常是基于角色/类型。
	 * @param ctx
	 * @param c
	 */
	public abstract void checkSaveRoles(VeripRequestContext ctx,Class<?> c);
	/**
	 * 保存，添加动作。
	 * @param ctx
	 * @param c
	 * @param o
	 */
	public abstract void checkCreateRoles(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * 保存，更新动作。
	 * @param ctx
	 * @param c
	 * @param o
	 */
	public abstract void checkUpdateRoles(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * 更新动作的哪些字段允许修改。
	 * @param ctx
	 * @param c 
	 * @return 为空，则表示按照配置界面定义的可编辑字段。
	 */
	public abstract String getUpdateFields(VeripRequestContext ctx,Class<?> c);
	/**
	 * 读取哪些字段。可以用来做部分字段授权。
	 * @param ctx
	 * @param c
	 * @return
	 */
	public abstract String getReadFields(VeripRequestContext ctx,Class<?> c);
	/**
	 * 除默认值以外，为做一些校验。通常校验失败通过抛出异常即可。
	 * @param ctx
	 * @param c
	 * @param o
	 * @return 将错误内容以结构化方式返回，若没有错误，可以返回空。
	 */
	public abstract String setSaveDefaultValues(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * Called by save on the stored object after the permitted fields are copied onto it; a
	 * non-empty result aborts the update and is sent back as the body with code 407.
	 */
	public abstract String setUpdateDefaultValues(VeripRequestContext ctx,Class<?> c,Object o);
	/**
	 * 日志操作业务。
	 * @param ctx
	 * @param action
	 * @param c
	 * @param o
	 * @param args
	 */
	public abstract void operationLog(VeripRequestContext ctx,String action,Class<?> c,Object o,Object...args);
	/**
	 * 设置自动主键。
	 * @param ctx
	 * @param c
	 * @param o
	 */
	public void setAutoPK(VeripRequestContext ctx,Class<?> c,Object o){
		// save calls this only when the UI definition's pktype is 0, before setSaveDefaultValues
		// runs.
		ctx.setDefaultPK(o);
	}
	/**
	 * 处理ex，返回错误结构信息。
	 * @param ex
	 * @return
	 */
	public String processError(Throwable ex){
		// Appending "" turns a null message into the text "null", so XML.es never receives null.
		return "<verip-error>"+XML.es(ex.getMessage()+"")+"</verip-error>";
	}
	/**
	 * 通常，将主键和tab标签的主键作为参数传递过来来处理。
	 * @param ctx
	 */
	@OMSView(csrftoken=false,csrf=false)
	public String read(VeripRequestContext ctx){
		// Stays 0 only until the end: 200 on success, 405 on any exception, including a failed
		// role check.
		int code=0;
		String xstr="";
		try {
			Class<?> c=this.getOperatorClass(ctx);
			// With __intab=1 and __tab=2, c becomes the class named by the third tab's clz; an
			// out-of-range index throws and ends as a 405.
			int intab=ctx.i("__intab");
			int tab=ctx.i("__tab");
			UIDefineNode ud=Context.getInstance().getUIDefined(c);
			UIDefineNode udtab=null;
			if(intab==1){
				UITabNode tb=ud.getTabs()[tab];
				c=Class.forName(tb.getClz());
				udtab=Context.getInstance().getUIDefined(c);
			}
			
			if(udtab!=null&&intab==1){
				ud=udtab;
			}
			checkReadRoles(ctx, c);
			Object o=ctx.findByMatchPK(c);
			// Field list precedence is the subclass's getReadFields first, then the _read_fields
			// request parameter; if both are empty, every field is serialized.
			String fd=this.getReadFields(ctx, c);
			if(fd==null||"".equals(fd)){
				fd=ctx.vg("_read_fields");
			}
			operationLog(ctx, "Read", c, o);
			if(fd!=null&&!"".equals(fd)){
				// For example, fd "id,name" serializes only id and name under the "datas" node.
				xstr=Sys.toXMLNode(o,"datas", fd.split(","));
			}else{
				xstr=Sys.toXMLNode(o,"datas");
			}
			code=200;
		} catch (Exception ex) {
			xstr=this.processError(ex);
			code=405;
		}
		return ctx.xmld(code, xstr);
	}
	/**
	 * 根据ud，是否有主键/相应主键参数。
	 * @param ctx
	 */
	@OMSView(csrftoken=false)
	public String save(VeripRequestContext ctx){
		// The code tracks progress: 406 until the save role check passes, 407 afterwards, and 200
		// on success; the catch keeps whichever value was current.
		int code=406;//非法操作
		String xstr="";
		try {
			Class<?> c=this.getOperatorClass(ctx);
			int intab=ctx.i("__intab");
			int tab=ctx.i("__tab");
			UIDefineNode ud=Context.getInstance().getUIDefined(c);
			UIDefineNode udtab=null;
			UITabNode tb=null;
			if(intab==1){
				tb=ud.getTabs()[tab];
				c=Class.forName(tb.getClz());
				udtab=Context.getInstance().getUIDefined(c);
			}
			// The forbid flag is read from the main definition before the switch to the tab's
			// definition, so a forbidden main UI also blocks saves to its tabs.
			if(ud.getForbid()==1){
				return ctx.xmld(410, "NOUI");
			}
			if(udtab!=null&&intab==1){
				ud=udtab;
			}
			checkSaveRoles(ctx, c);
			code=407;
			// n is built from the request parameters; defaults are filled in at once so the later
			// hooks see complete values.
			Object n=ctx.mapx(c);
			JTrip.setDefault(n);//将默认值设置好。用以进行校验。
			Object o=null;
			// A failed or empty lookup is swallowed, so the request is then handled as a create.
			try{
				o=ctx.findByMatchPK(c);
			}catch(Exception ex){
				//不进行异常处理。
			}
			if(o!=null){//更新
				checkUpdateRoles(ctx, c, o);
				operationLog(ctx, "Update", c, o);
				// Precedence is the subclass's list first, then the definition's updatefields; if
				// both are empty, nothing from n is copied and o is saved as loaded plus the
				// changes from setUpdateDefaultValues.
				String fields=this.getUpdateFields(ctx, c);
				if(fields==null||"".equals(fields)){
					try{
						fields=ud.getUpdatefields();
					}catch(Exception ex){
						//不进行任何处理
					}
				}
				if(fields!=null&&!"".equals(fields)){
					// Copies only the listed fields from n onto o, e.g. "name,memo" copies those
					// two.
					ctx.copyFields(n, o,fields);
				}
				String uerr=this.setUpdateDefaultValues(ctx, c, o);
				if(uerr!=null&&!"".equals(uerr)){
					return ctx.xmld(code, uerr);
				}
				JTrip.setDefault(o);
				// Looked up by name with no parameters; a missing method or a failing call throws,
				// and the response carries code 407 with the error.
				c.getMethod("update").invoke(o);
				this.postUpdate(ctx, c, o);
			}else{//添加。
				checkCreateRoles(ctx, c, n);
				// This branch passes o, which is null here, so the log hook gets no object for a
				// create.
				this.operationLog(ctx, "Create", c, o);
				if(ud.getPktype()==0){//PK自增。
					this.setAutoPK(ctx, c, n);
				}
				String serr=this.setSaveDefaultValues(ctx, c, n);
				if(serr!=null&&!"".equals(serr)){
					return ctx.xmld(code, serr);
				}
				try{
					// curuser is a comma list of property names that all receive the current user
					// id, e.g. "creator,owner" sets both; each failing property is skipped on its
					// own.
					String curuser=ud.getCuruser();
					if(curuser!=null&&!"".equals(curuser)){
						String uid=ctx.getUID();
						String[] cu=curuser.split(",");
						for(String u:cu){
							try{
								BeanHelper.setProperty(n, u, uid);
							}catch(Exception ex){
								
							}
						}
					}
				}catch(Exception ex){
					//不处理。
				}
				// Runs again after the hooks and user fields, so defaults cover anything still
				// unset before create.
				JTrip.setDefault(n);
				c.getMethod("create").invoke(n);
				//继续处理操作，并通知。
				this.postCreate(ctx, c, n);
			}
			try{
				// The body is the key of n, the request-mapped object, in both branches; if this
				// fails, the body stays empty while the code is still 200.
				xstr=ctx.getPK(n);
			}catch(Exception ex){
				//不进行任何处理。
			}
			code=200;
		} catch (Throwable ex) {
			xstr=this.processError(ex);
		}
		return ctx.xmld(code, xstr);
	}
	@OMSView(csrftoken=false)
	public String removeall(VeripRequestContext ctx){
		int code=406;//非法操作
		String xstr="";
		// s counts keys handled successfully, e counts keys whose lookup, check or delete threw.
		int s=0;
		int e=0;
		try {
			Class<?> c=this.getOperatorClass(ctx);
			int intab=ctx.i("__intab");
			int tab=ctx.i("__tab");
			UIDefineNode ud=Context.getInstance().getUIDefined(c);
			UIDefineNode udtab=null;
			UITabNode tb=null;
			if(intab==1){
				tb=ud.getTabs()[tab];
				c=Class.forName(tb.getClz());
				udtab=Context.getInstance().getUIDefined(c);
			}
			if(ud==null||ud.getForbid()==1){
				return ctx.xmld(410, "NOUI");
			}
			if(udtab!=null&&intab==1){
				ud=udtab;
			}
			// A first check with a null object acts as a class-level gate; each object is checked
			// again inside the loop.
			checkDeleteRoles(ctx, c, null);
			code=407;
			String keys=ctx.vg("keys");
			// For example, keys "3,7" handles 3, then 7.
			String[] keysvs=keys.split(",");
			this.operationLog(ctx, "DeleteAll", c, null, (Object)keys);
			for(String key:keysvs){
				try{
					Object o=ctx.findByPK(c, key);
					checkDeleteRoles(ctx, c, o);
					this.operationLog(ctx, "DeleteAllS", c, o, (Object)key);
					// When preDelete returns true the delete is skipped, but postDelete still runs
					// and the key counts toward s.
					if(this.preDelete(ctx, c, o)){
						//do nothing
					}else{
						try{
							// For tree types 1 and 5, descendants are removed first through the
							// parent field and the first primary key value; failures there are
							// ignored and the node itself is still deleted.
							if(ud.uitype==1||ud.uitype==5){//如果是树。
								UIInputNode pkn=ud.getPKFields().get(0);
								ctx.removeTree(c, ud.getPidfield(), BeanHelper.getProperty(o, pkn.field));
							}
						}catch(Exception ex){
							//不作任何处理。
						}
						c.getMethod("delete").invoke(o);
					}
					this.postDelete(ctx, c, o);
					s++;
				}catch(Exception ex){
					e++;
				}
			}
			// The final call with null marks the end of the batch for postDelete.
			this.postDelete(ctx,c, null);
			// 200 if any key succeeded, else 404; e.g. three keys with one success give 200, s=1
			// and e=2.
			code= s>0?200:404;
		} catch (Exception ex) {
			xstr=this.processError(ex);
		}
		// The result goes to the context through setx, and the "xml" view name is returned instead
		// of an xmld string.
		ctx.setx(code,s,e,xstr);
		return ("xml");
	}
	/**
	 * 1. preDelete if 真，进入2.否则，进行删除操作。
	 * 2. postDelete
	 * @param ctx
	 */
	@OMSView(csrftoken=false)
	public String remove(VeripRequestContext ctx){
		int code=406;//非法操作
		String xstr="";
		try {
			Class<?> c=this.getOperatorClass(ctx);
			int intab=ctx.i("__intab");
			int tab=ctx.i("__tab");
			UIDefineNode ud=Context.getInstance().getUIDefined(c);
			UIDefineNode udtab=null;
			UITabNode tb=null;
			if(intab==1){
				tb=ud.getTabs()[tab];
				c=Class.forName(tb.getClz());
				udtab=Context.getInstance().getUIDefined(c);
			}
			if(ud==null||ud.getForbid()==1){
				return ctx.xmld(410, "NOUI");
			}
			if(udtab!=null&&intab==1){
				ud=udtab;
			}
			code=407;
			// The object comes from the primary key parameters; a failed lookup throws and yields
			// 407.
			Object o=ctx.findByMatchPK(c);
			checkDeleteRoles(ctx, c, o);
			this.operationLog(ctx, "Delete", c, o);
			if(this.preDelete(ctx, c, o)){
				//do nothing
			}else{
				try{
					if(ud.uitype==1||ud.uitype==5){//如果是树。
						UIInputNode pkn=ud.getPKFields().get(0);
						ctx.removeTree(c, ud.getPidfield(), BeanHelper.getProperty(o, pkn.field));
					}
				}catch(Exception ex){
					//不作任何处理。
				}
				c.getMethod("delete").invoke(o);
			}
			// Calling postDelete with o and then with null follows the same protocol as removeall,
			// so hooks see a batch of one.
			this.postDelete(ctx, c, o);
			this.postDelete(ctx,c, null);
			code=200;
		} catch (Exception ex) {
			xstr=this.processError(ex);
		}
		return ctx.xmld(code, xstr);
	}
	@OMSView(csrftoken=false)
	public String delflag(VeripRequestContext ctx){
		int code=406;//非法操作
		String xstr="";
		try {
			Class<?> c=this.getOperatorClass(ctx);
			int intab=ctx.i("__intab");
			int tab=ctx.i("__tab");
			UIDefineNode ud=Context.getInstance().getUIDefined(c);
			UIDefineNode udtab=null;
			UITabNode tb=null;
			if(intab==1){
				tb=ud.getTabs()[tab];
				c=Class.forName(tb.getClz());
				udtab=Context.getInstance().getUIDefined(c);
			}
			if(udtab!=null&&intab==1){
				ud=udtab;
			}
			code=407;
			// Defaults to 1 when absent; any integer from the request, such as 0, is written as
			// given.
			int delflag=ctx.i("delflag",1);
			Object o=ctx.findByMatchPK(c);
			checkDelFlagRoles(ctx, c, o);
			this.operationLog(ctx, "DeleteFlag", c, o);
			// The entity needs setDelflag(Integer); the int is boxed. This method makes no update
			// call after setting the flag.
			c.getMethod("setDelflag",Integer.class).invoke(o,delflag);
			this.postDeleteFlag(ctx, c, o);
			this.postDeleteFlag(ctx,c, null);
			code=200;
		} catch (Exception ex) {
			xstr=this.processError(ex);
		}
		return ctx.xmld(code, xstr);
	}
	@OMSView(csrftoken=false)
	public String delflagall(VeripRequestContext ctx){
		int code=406;//非法操作
		String xstr="";
		int s=0;
		int e=0;
		try {
			Class<?> c=this.getOperatorClass(ctx);
			int intab=ctx.i("__intab");
			int tab=ctx.i("__tab");
			UIDefineNode ud=Context.getInstance().getUIDefined(c);
			UIDefineNode udtab=null;
			UITabNode tb=null;
			if(intab==1){
				tb=ud.getTabs()[tab];
				c=Class.forName(tb.getClz());
				udtab=Context.getInstance().getUIDefined(c);
			}
			if(udtab!=null&&intab==1){
				ud=udtab;
			}
			code=407;
			String keys=ctx.vg("keys");
			String[] keysvs=keys.split(",");
			int delflag=ctx.i("delflag",1);
			// Logs both the raw key list and the flag value before any per-key work.
			this.operationLog(ctx, "DeleteFlagAll", c, null, (Object)keys,(Object)delflag);
			for(String key:keysvs){
				try{
					Object o=ctx.findByPK(c, key);
					checkDelFlagRoles(ctx, c, o);
					this.operationLog(ctx, "DeleteFlagAlls", c, o, (Object)key);
					c.getMethod("setDelflag",Integer.class).invoke(o,delflag);
					this.postDeleteFlag(ctx, c, o);
					s++;
				}catch(Exception ex){
					e++;
				}
			}
			this.postDeleteFlag(ctx,c, null);
			// As in removeall, a single success is enough for 200.
			code= s>0?200:404;
		} catch (Exception ex) {
			xstr=this.processError(ex);
		}
		ctx.setx(code,s,e,xstr);
		return ("xml");
	}
	/**
	 * 按sql查询列表。
	 * @param sql
	 * @param c
	 * @return
	 */
	public static <T> DataList<T> list(String sql,Class<T> c){
		return JTrip.query(sql, c);
	}
	/**
	 * 按sql及参数查询列表。
	 * @param sql
	 * @param c
	 * @param args
	 * @return
	 */
	public static <T> DataList<T> list_args(String sql,Class<T> c,Object...args){
		return JTrip.query(sql, c,args);
	}
	/**
	 * 按sql分页查询列表。
	 * @param sql
	 * @param c
	 * @param p
	 * @param ps
	 * @return
	 */
	public static <T> DataList<T> list(String sql,Class<T> c,int p,int ps){
		// p and ps are passed straight to JTrip.query_p as page and page size.
		return JTrip.query_p(sql, c,p,ps);
	}
	/**
	 * 按sql及参数分页查询列表。
	 * @param sql
	 * @param c
	 * @param p
	 * @param ps
	 * @param args
	 * @return
	 */
	public static <T> DataList<T> list_p_args(String sql,Class<T> c,int p,int ps,Object...args){
		return JTrip.query_p(sql, c,p,ps,args);
	}
	public static void listTreeByPid(VeripRequestContext ctx,Class<?> c,Object pid){
		
	}

	public static int gsets(VeripRequestContext ctx){
		// A missing omsv becomes "", so the action is "omsv_act_"; omsv "edit" gives
		// "omsv_act_edit".
		String omsv=ctx.vg("omsv");
		if(omsv==null){
			omsv="";
		}
		ctx.act("omsv_act_"+omsv);
		ctx.add("showtree", 0);
		//处理动作等问题。
		int tab=ctx.i("__tab");
		ctx.add("tab", tab);
		// For __tab=2 this registers "tab_act_2"; the same index is returned to the caller.
		ctx.act("tab_act_"+tab);
		ctx.setParamsToRequest("");
		return tab;
	}
	/**
	 * __tab/showtree都有保证。其它的没有处理。
	 * @param ctx
	 * @return
	 */
	@OMSView(csrf=false)
	public String automanager(VeripRequestContext ctx){
		String xstr="";
		try{
			// Runs first so the tab and action values are set even when a later step throws.
			gsets(ctx);
			Class<?> c=this.getOperatorClass(ctx);
			UIDefineNode ud=Context.getInstance().getUIDefined(c);
			// Added before the forbid check, so the view gets the definition even on error.
			ctx.add("ui", ud);
			if(ud==null||ud.getForbid()==1||ud.getForbidlist()==1){
				throw new Exception("NoUI");
			}
			// A class without the Table annotation gives null here, and t.name() then throws,
			// which sets haserror.
			Table t=c.getAnnotation(Table.class);
			int page=ctx.p();
			int pageSize=ctx.ps(50);//pagesize默认50条。
			checkListRoles(ctx, c);
			String rf=ud.getListfields();
			ctx.add("listfields",ud.getListFields());
			ctx.add("searchfields", ud.getSearchFields());
			String tn=t.name();
			// Falls back to "T" plus the simple class name, e.g. class Order gives TOrder.
			if(tn==null||"".equals(tn)){
				tn="T"+c.getSimpleName();
			}
			// With listfields "id,name", table TOrder and orderby "id desc", this yields "select
			// id,name from TOrder where 1=1 order by id desc".
			String sql="select "+rf+" from "+tn+" where 1=1";
			if(ud!=null&&ud.getOrderby()!=null&&!"".equals(ud.getOrderby())){
				sql=sql+" order by "+ud.getOrderby();
			}
			if(ud.getUitype()==1||ud.getUitype()==5){
				//如果是树,则使用树的显示方式。
				UIInputNode pkn=ud.getPKFields().get(0);
				Class<?> pkf=pkn.getFieldclz();
				Object toppid=ctx.cast(ud.getPidtop(), pkf);
				ctx.add("ud_tree_top",toppid);
				// A view expression built from the first key field's name, e.g. field id gives
				// {$bean.d.id$}.
				ctx.add("ud_child_id", "{$bean.d."+pkn.field+"$}");
				ctx.listTreePid(c, "autotree_", ud.getPidfield(), toppid);
			}else{
				// The static paged list is reached through this; page size defaults to 50.
				ctx.add("list", this.list(sql,c,page,pageSize));
			}
			ctx.add("haserror", 0);
		}catch(Exception ex){
			ctx.add("haserror",1);
			xstr=this.processError(ex);
		}
		ctx.add("errorstr", xstr);
		return "autolist";
	}
	private Object getParent(VeripRequestContext ctx,Object o,Class<?> p,UIDefineNode ui,int tab) throws Exception{
		// Each rfields entry may be "left.right"; the value is read from the child o by the right
		// part (or by the whole entry if it has no dot), e.g. "id.orderId" reads o.orderId.
		UITabNode tb=ui.tabs[tab];
		String[] rfs=tb.getRfields().split(",");
		Object[] ps=new Object[rfs.length];
		for(int i=0;i<rfs.length;i++){
			String[] rfd=rfs[i].split("\\.",2);
			ps[i]=BeanHelper.getProperty(o, rfd.length==2?rfd[1]:rfd[0]);
		}
		// The values are passed in rfields order, so that order must match the parent's primary
		// key order.
		return ctx.findByPKObjs(p, ps);
	}
	/**
	 * __intab为1时，通过__parent_clz和__ptab构建级联导航。
	 * @param ctx
	 * @return
	 */
	@OMSView(csrf=false)
	public String autoshow(VeripRequestContext ctx){
		String xstr="";
		try{
			int tab=gsets(ctx);
			Class<?> c=this.getOperatorClass(ctx);
			UIDefineNode ud=Context.getInstance().getUIDefined(c);
			ctx.add("ui", ud);
			int intab=ctx.i("__intab");
			ctx.add("intab",intab);
			Object o=ctx.findByMatchPK(c);
			// In tab mode the breadcrumb is built and the forbid check is skipped; otherwise a
			// missing or forbidden UI throws NoUI.
			if(intab==1){
				DataList<TreeUI> tree=this.getTree(ctx, o, tab);
				ctx.add("treeui", tree);
			}else{
				if(ud==null||ud.getForbid()==1){
					throw new Exception("NoUI");
				}
			}
			checkShowRoles(ctx, c, o);
			ctx.add("obj",o);
			ctx.add("objpk", ctx.getPKStringURI(o));
			// autoShowTab catches its own errors into tab_haserror and tab_errorstr, so haserror
			// here can stay 0.
			this.autoShowTab(ctx, c, o, tab, ud);//支持1级tab页。
			ctx.add("haserror", 0);
		}catch(Exception ex){
			ctx.add("haserror",1);
			xstr=this.processError(ex);
		}
		ctx.add("errorstr", xstr);
		return "autoshow";
	}
	
	/**
	 * One parent-to-child field link for a tab: pfield on the shown object, dfield on the tab's
	 * class, and value read from the shown object.
	 */
	public static class RData{
		public String pfield;
		public String dfield;
		public Object value;
		
		public String getPfield() {
			return pfield;
		}
		public void setPfield(String pfield) {
			this.pfield = pfield;
		}
		public String getDfield() {
			return dfield;
		}
		public void setDfield(String dfield) {
			this.dfield = dfield;
		}
		public Object getValue() {
			return value;
		}
		public void setValue(Object value) {
			this.value = value;
		}
		public RData(){
			
		}
		public RData(String p,String d,Object v){
			pfield=p;
			dfield=d;
			value=v;
		}
		
	}
	
	/**
	 * 如果是树。将显示树。 autotree_ 开头。
	 * @param ctx
	 * @param cp
	 * @param op
	 * @param tab 当前tab。
	 * @param pu 主对象ud.
	 */
	protected void autoShowTab(VeripRequestContext ctx,Class<?> cp,Object op,int tab,UIDefineNode pu){
			String xstr="";
			try{
				// A tab index at or past the tab count, e.g. tab 2 with two tabs, returns without
				// setting any tab keys, tab_errorstr included.
				if(pu.getTabLen()<=tab){
					return;
				}
				UITabNode tb=pu.getTabs()[tab];
				Class<?> c=Class.forName(tb.getClz());
				ctx.add("__tab_clz", this.getClassKey(c));
				UIDefineNode ud=Context.getInstance().getUIDefined(c);//使用子属性。
				ctx.add("uitab",ud);
				ctx.add("tabcfg",tb);//显示内容不尽相同。注意复用。
				Table t=c.getAnnotation(Table.class);
				// The tab list has its own paging parameters, __p and __ps, apart from the main
				// list.
				int page=ctx.p("__p");
				int pageSize=ctx.ps("__ps",50);//pagesize默认50条。
				checkListRoles(ctx, c);
				String rf=ud.getListfields();
				ctx.add("tab_listfields",ud.getListFields());
				ctx.add("tab_searchfields", ud.getSearchFields());
				String tn=t.name();
				if(tn==null||"".equals(tn)){
					tn="T"+c.getSimpleName();
				}
				String sql="select "+rf+" from "+tn+" where 1=1";
				DataList<RData> rds=new DataList<RData>();
				// Added while still empty; the same list object is filled below, so the view sees
				// the filled rows.
				ctx.add("rdatas", rds);
				String[] rfs=tb.getRfields().split(",");
				Object[] ps=new Object[rfs.length];
				for(int i=0;i<rfs.length;i++){
					// For "id.orderId", the value comes from the shown object's id and the
					// condition is " and orderId=?"; an entry without a dot uses the same name on
					// both sides.
					String[] rfd=rfs[i].split("\\.",2);
					ps[i]=BeanHelper.getProperty(op, rfd[0]);
					String kf=rfd.length==2?rfd[1]:rfd[0];
					sql+=" and "+kf+"=?";
					rds.add(new RData(rfd[0],kf,ps[i]));
				}
				if(ud!=null&&ud.getOrderby()!=null&&!"".equals(ud.getOrderby())){
					sql=sql+" order by "+ud.getOrderby();
				}
				if(ud.getUitype()==1||ud.getUitype()==5){//如果是树。
					//如果是树,则使用树的显示方式,按pid列及关联列查询。
					UIInputNode pkn=ud.getPKFields().get(0);
					Class<?> pkf=pkn.getFieldclz();
					Object toppid=ctx.cast(ud.getPidtop(), pkf);
					ctx.add("ud_tree_top",toppid);
					ctx.add("ud_child_id", "{$bean.d."+pkn.field+"$}");
					ctx.listTreePid(c, "autotree_", toppid);
					// Slot 0 holds the pid field and the top pid, and relation columns start at
					// the key-field count; with one key and one relation, this gives [pidfield,
					// orderId] and [toppid, value].
					String[] pids=new String[rds.size()+ud.getPKFields().size()];
					Object[] ppks=new Object[pids.length];
					ppks[0]=toppid;
					pids[0]=ud.getPidfield();
					int i=ud.getPKFields().size();
					for(RData rd:rds){
						ppks[i]=rd.value;
						pids[i]=rd.dfield;
						i++;
					}
					ctx.listTree(c, "autotree_",pids,ppks,0,-1);
				}else{
					// The collected values bind to the "?" placeholders in rfields order.
					ctx.add("tab_list", this.list_p_args(sql,c,page,pageSize,ps));
				}
				ctx.add("tab_haserror", 0);
			}catch(Exception ex){
				ex.printStackTrace();
				ctx.add("tab_haserror",1);
				xstr=this.processError(ex);
			}
			// xstr is "" on success or an error element otherwise, so tab_errorstr is set on every
			// path except the early return.
			if(xstr!=null)
				ctx.add("tab_errorstr", xstr);
	}
	@OMSView(csrf=false)
	public String autoshowinlist(VeripRequestContext ctx){
		String xstr="";
		try{
			Class<?> c=this.getOperatorClass(ctx);
			UIDefineNode ud=Context.getInstance().getUIDefined(c);
			ctx.add("ui", ud);
			// Same as autoshow's non-tab path but with no tab list or breadcrumb; forbid is
			// checked before the lookup.
			if(ud==null||ud.getForbid()==1){
				throw new Exception("NoUI");
			}
			Object o=ctx.findByMatchPK(c);
			checkShowRoles(ctx, c, o);
			ctx.add("obj",o);
			ctx.add("objpk", ctx.getPKStringURI(o));
			ctx.add("haserror", 0);
		}catch(Exception ex){
			ctx.add("haserror",1);
			xstr=this.processError(ex);
		}
		ctx.add("errorstr", xstr);
		return "autoshowinlist";
	}
	/**
	 * parent的最新tab/它的class,以当前为准。
	 * @param ctx
	 * @param cur
	 * @param tab
	 * @return
	 */
	DataList<TreeUI> getTree(VeripRequestContext ctx,Object cur,int tab){
		// __parent_clz and __ptab are comma lists aligned by index, outermost first.
		String pc=ctx.vg("__parent_clz");
		String pt=ctx.vg("__ptab");
		DataList<TreeUI> t=new DataList<TreeUI>();
		try{
			String[] pcs=pc.split(",");
			String[] pts=pt.split(",");
			String npcx="";
			String nptb="";
			for(int i=0;i<pcs.length;i++){
				// Empty entries are skipped, e.g. ",A,B" splits to "", "A", "B" and only A and B
				// become entries.
				if(pcs[i]==null||"".equals(pcs[i])){
					continue;
				}
				try{
					TreeUI u=new TreeUI(ctx, pcs[i]);
					if(i<pts.length){
						u.setTab(ZT.parseInt(pts[i]));
					}
					// Each entry records the prefixes before it: with ",A,B" and ",0,1", A gets ""
					// and "", and B gets ",A" and ",0"; a missing tab index adds ",0".
					u.setPclz(npcx).setPtab(nptb);
					t.add(u);
					npcx+=","+pcs[i];
					if(i<pts.length){
						nptb+=","+pts[i];
					}else{
						nptb+=",0";
					}
				}catch(Exception ex){
					continue;
				}
			}
			Object cobj=cur;
			int ctab=tab;
			// Walks from the nearest parent outward; each parent is found from the object below it
			// using a tab of the parent's class, and the tab recorded on each entry is then used
			// for the next step up.
			for(int i=t.size()-1;i>=0;i--){
				TreeUI tu=t.get(i);
				Object parent=this.getParent(ctx, cobj, tu.getClz(), tu.getUi(), ctab);
				tu.setIns(parent).setPkuri(ctx.getPKStringURI(parent));
				cobj=parent;
				ctab=tu.getTab();
			}
		}catch(Exception ex){}
		return t;
	}
	
	/**
	 * Inner class, so its constructors can call the enclosing operator's getOperatorClass and
	 * getClassKey; one breadcrumb entry holding the parent class, its UI definition, its instance
	 * and primary key URI, and the navigation prefixes.
	 */
	public class TreeUI{
		Class<?> clz;
		String clzString;
		UIDefineNode ui=null;
		String pkuri;
		Object ins;
		int tab=0;
		String pclz="";
		String ptab="";
		/**
		 * The class comes from the subclass's lookup; ui may be null if no definition exists.
		 */
		public TreeUI(VeripRequestContext ctx,String c){
			this.clzString=c;
			this.clz=getOperatorClass(ctx, c);
			this.ui=Context.getInstance().getUIDefined(clz);
		}
		public TreeUI(VeripRequestContext ctx,String c,int tab){
			this.clzString=c;
			this.tab=tab;
			this.clz=getOperatorClass(ctx, c);
			this.ui=Context.getInstance().getUIDefined(clz);
		}
		public TreeUI(VeripRequestContext ctx,Class<?> c){
			this.clz=c;
			this.clzString=getClassKey(c);
			this.ui=Context.getInstance().getUIDefined(clz);
		}
		public Class<?> getClz() {
			return clz;
		}
		public void setClz(Class<?> clz) {
			this.clz = clz;
		}
		public String getClzString() {
			return clzString;
		}
		public void setClzString(String clzString) {
			this.clzString = clzString;
		}
		public UIDefineNode getUi() {
			return ui;
		}
		public void setUi(UIDefineNode ui) {
			this.ui = ui;
		}
		public int getTab() {
			return tab;
		}
		/**
		 * Setters return this so getTree can chain them.
		 */
		public TreeUI setTab(int tab) {
			this.tab = tab;
			return this;
		}
		public String getPkuri() {
			return pkuri;
		}
		public TreeUI setPkuri(String pkuri) {
			this.pkuri = pkuri;
			return this;
		}
		public Object getIns() {
			return ins;
		}
		public TreeUI setIns(Object ins) {
			this.ins = ins;
			return this;
		}
		public String getPclz() {
			return pclz;
		}
		public TreeUI setPclz(String pclz) {
			this.pclz = pclz;
			return this;
		}
		public String getPtab() {
			return ptab;
		}
		public TreeUI setPtab(String ptab) {
			this.ptab = ptab;
			return this;
		}
	}
}
