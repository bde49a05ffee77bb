/*
 * Runs the data operations of a configured view: every handler takes the request context, the view
 * and the action, answers 403 unless the view has automatic data access switched on, then gets the
 * user's callback from the action and works on the view's entity class. Handlers are found by name
 * through getMethod and called by reflection, so each must keep this exact three-parameter
 * signature. read, save, delete, deleteselect and update return an XML reply built by ctx.xmld.
 * list, display and anyview fill the context and return a view name, and they need the callback to
 * implement OnDAOCallback.
 */
package zt.verip.web.core.db;

import java.lang.reflect.Method;

import zt.verip.commons.annotation.Comment;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.View;

public final class DAOAction {

	
	/**
	 * 基于DAOView配置的DAO操作类,方法通过反射调用(见getMethod)
	 * 实现对DAO操作的控制,DAOView信息配置于系统视图中！
	 */
    static DAOAction instance = null;
    
    /**
     * Creates the one shared instance on first use; the second null check inside the lock stops
     * two threads that both saw null from each building one.
     */
    public static DAOAction getInstance(){
    	if(instance==null){
    		synchronized(DAOAction.class){
    			if(instance==null){
    				instance = new DAOAction();
    			}
    		}
    	}
    	return instance;
    }
    
    /**
     * Private so that instances come only from getInstance.
     */
    private DAOAction(){}
    
	/**
	 * 获得反射方法！
	 * @param name 方法名称
	 * @return 参数为(VeripRequestContext, View, Action)的同名方法
	 * @throws Throwable
	 */
	public static Method getMethod(String name) throws Throwable{
		
		// Resolves only a public method with exactly these three parameter types, so "read" is
		// found while "getInstance" throws NoSuchMethodException.
		return DAOAction.class.getMethod(name,VeripRequestContext.class, View.class,Action.class);
		
	}
	
	@Comment(comment="读取特定的对象的XML数据,具体读取的字段可通过DAOView的属性readfields/readnofields进行配置(首先将检测读取权限onReadRoleCheck, 获得对象后onReadPostCheck检测权限)!", params = { "参数", "所读对象的主键名称及值." })
    public String read(VeripRequestContext ctx, View view,Action act) {
		String s = "";
		// The reply code moves forward as steps succeed (404, then 406 once the callback is cast,
		// then 200 after serializing), and a failure reports the code last reached: a failed cast
		// gives 404, while a failed lookup or check gives 406.
		int code = 404;
		try {
			if (!view.isDaoauto())
				return ctx.xmld(403, "Forbid!");
			OnDataOperateCallback cb = (OnDataOperateCallback)act.getActionInstanceByUser(view);
			code = 406;
			Class<?> c = view.getDaoview().entity();
			// Role check runs before the lookup, and the post check sees the loaded object before
			// any of its fields are written out.
			cb.onReadRoleCheck(ctx,c);
			Object o = ctx.findByMatchPK(c);
			cb.onReadPostCheck(ctx,c,o);
			s = Sys.toXMLNodeFields(o, "datas", view.getDaoview().readfields(), view.getDaoview().readnofields());
			code = 200;
		} catch (Throwable tx) {
			// The exception message is escaped so that it can be placed inside the XML reply.
			s = XML.es(tx.getMessage());
		}
		return ctx.xmld(code, s);
	}
	
	@Comment(params = { "参数", "所操作对象所有需要操作的名称和值." }, comment = "创建/更新对象,具体是创建还是更新,由操作对象的主键确定!使用onSaveRoleCheck进行权限检测,更新的字段可通过getSaveFields指定!")
	public String save(VeripRequestContext ctx, View view,Action act) {
		String msg = null;
		try {
			if (!view.isDaoauto())
				return ctx.xmld(403, "Forbid!");
			Object cb = act.getActionInstanceByUser(view);
			// The reply from the data access layer is returned as is; a callback that does not
			// implement OnDataOperateCallback fails the cast and ends up as a 500 reply.
			return ctx.dba().save(view.getDaoview().entity(),(OnDataOperateCallback)cb);
		} catch (Throwable tx) {
			msg = tx.getMessage();
		    return ctx.xmld(500, msg);
		}
	}
	
	@Comment(params = { "参数", "所操作对象的主键." }, comment = "删除对象,使用onDeleteRoleCheck进行权限检测!")
	public String delete(VeripRequestContext ctx, View view,Action act) {
		String msg = null;
		try {
			if (!view.isDaoauto())
				return ctx.xmld(403, "Forbid!");
			Object cb = act.getActionInstanceByUser(view);
			return ctx.dba().delete(view.getDaoview().entity(),(OnDataOperateCallback)cb);
		} catch (Throwable tx) {
			msg = tx.getMessage();
			return ctx.xmld(500, msg);
		}
	}
	
	@Comment(params = {"pks","所有要删除对象的主键列表,多个使用spliter分开,主键为复合是使用fieldspliter分开.","spliter","主键分隔,默认','!","fieldspliter","复合主键分隔,默认';'!"}, comment = "批量删除对象,使用onDeleteRoleCheck进行权限检测!")
	public String deleteselect(VeripRequestContext ctx, View view,Action act) {
		String msg = null;
		try {
			if (!view.isDaoauto())
				return ctx.xmld(403, "Forbid!");
			Object cb = act.getActionInstanceByUser(view);
			return  ctx.dba().deleteSelected(view.getDaoview().entity(),(OnDataOperateCallback)cb);
		} catch (Throwable tx) {
			msg = tx.getMessage();
			return ctx.xmld(500, msg);
		}
	}

	@Comment(params = { "参数", "主键,更新字段内容!" }, comment = "更新对象特定字段(一般不使用)! 更新字段为Daoupdatefields指定!")
	public String update(VeripRequestContext ctx, View view,Action act) {
		String msg = null;
		try {
			if (!view.isDaoauto())
				return ctx.xmld(403, "Forbid!");
			Object cb = act.getActionInstanceByUser(view);
			// Unlike save, update also passes the field list configured on the view.
			return ctx.dba().update(view.getDaoview().entity(),(OnDataOperateCallback)cb, view.getDaoupdatefields());
		} catch (Throwable tx) {
			msg = tx.getMessage();
			return ctx.xmld(500, msg);
		}
	}
	
	@Comment(comment = "列表对象!使用onListRoleCheck检测权限,onList执行数据库查询!",params={"tab","需要根据TAB时,传入,0,...!"})
	public String list(VeripRequestContext ctx, View view,Action act){
		try {
			if (!view.isDaoauto())
				return ctx.xmld(403, "Forbid!");
			Object cb = act.getActionInstanceByUser(view);
			// Page handlers need the extended callback; if it is missing, a plain error is written
			// straight to the output and a marker string is returned instead of a view name.
			if(!(cb instanceof OnDAOCallback)){

				ctx.setCTHTML();
				ctx.getOut().println("ERROR: the action not implements OnDAOCallback!");
			    return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
			}
			// The tab parameter picks an extra action, so tab=2 runs "tab_act_2" and stores 2 as
			// cur_tab for the page.
			int tab = ctx.i("tab");
			ctx.act("tab_act_"+tab);
			ctx.add("cur_tab", tab);
		    ((OnDAOCallback)cb).onListRoleCheck(ctx,view.getDaoview().entity());
			((OnDAOCallback)cb).onList(ctx,view.getDaoview().entity());
		} catch (Throwable tx) {
			// Errors do not stop the page: the message is stored under verip_errormsg and the list
			// view name is still returned.
			ctx.add("verip_errormsg", tx.getMessage());
		}
		// The view name is "list" plus the data view's name, so a data view named "user" renders
		// "listuser".
		return "list"+view.getDaoview().name();
	}
	
	@Comment(comment = "显示对象!需传入主键参数!使用onDisplayRoleCheck检测权限,onDisplay执行数据库查询!",params={"tab","需要根据TAB时,传入,0,...!"})
	public String display(VeripRequestContext ctx, View view,Action act){
		try {
			if (!view.isDaoauto())
				return ctx.xmld(403, "Forbid!");
			Object cb = act.getActionInstanceByUser(view);
			if(!(cb instanceof OnDAOCallback)){
				
				ctx.setCTHTML();
				ctx.getOut().println("ERROR: the action not implements OnDAOCallback!");
			    return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
			}
			int tab = ctx.i("tab");
			ctx.act("tab_act_"+tab);
			ctx.add("cur_tab", tab);
			Class<?> c = view.getDaoview().entity();
			// The object is loaded before the role check so that the check can judge that specific
			// object; it is exposed as "obj" before onDisplay runs.
			Object o = ctx.findByMatchPK(c);
			((OnDAOCallback)cb).onDisplayRoleCheck(ctx,c,o);
		    ctx.add("obj", o);
		    ((OnDAOCallback)cb).onDisplay(ctx,c,o);
		} catch (Throwable tx) {
			ctx.add("verip_errormsg", tx.getMessage());
		}
		return "display"+view.getDaoview().name();
	}
	
	@Comment(comment = "任意视图(DAOView的views定义名称,访问时使用omsv=定义ID)!直接执行用户模式的onAnyView!",params={"tab","需要根据TAB时,传入,0,...!"})
	public String anyview(VeripRequestContext ctx, View view,Action act){
		try {
			if (!view.isDaoauto())
				return ctx.xmld(403, "Forbid!");
			Object cb = act.getActionInstanceByUser(view);
			if(!(cb instanceof OnDAOCallback)){
				
				ctx.setCTHTML();
				ctx.getOut().println("ERROR: the action not implements OnDAOCallback!");
			    return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
			}
			int tab = ctx.i("tab");
			ctx.act("tab_act_"+tab);
			ctx.add("cur_tab", tab);
			Class<?> c = view.getDaoview().entity();
		    ((OnDAOCallback)cb).onAnyView(ctx,c,view);
		} catch (Throwable tx) {
			ctx.add("verip_errormsg", tx.getMessage());
		}
		// Unlike list and display, the returned name is the view's own name with no prefix.
		return ""+view.getName();
	}
}
