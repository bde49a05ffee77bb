/*
 * Serves the core admin console frames: the OMSAction annotation maps each returned name to an
 * admin JSP. Every view method first calls checkRolesForwardInner with admin or root and then
 * returns that name. top, left and firstPage can also let an optional setter from OmsContext put
 * objects on the request before the JSP renders.
 */
package zt.verip.web.core.actions;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.OmsContext;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

/**
 * 默认的首页控制器
 */
@OMSAction(module="core",name = "/sysconsole", forwards = {
		@Forward(name = "top", uri = "top.jsp", type = ForwardType.ADMIN_JSP),
		@Forward(name = "left", uri = "left.jsp", type = ForwardType.ADMIN_JSP),
		@Forward(name = "firstpage", uri = "firstpage.jsp", type = ForwardType.ADMIN_JSP),
		@Forward(name = "footer", uri = "footer.jsp", type = ForwardType.ADMIN_JSP),
		@Forward(name = "index", uri = "index.jsp", type = ForwardType.ADMIN_JSP),
		@Forward(name = "mt", uri = "mt.jsp", type = ForwardType.ADMIN_JSP),
		@Forward(name = "ml", uri = "ml.jsp", type = ForwardType.ADMIN_JSP),
		@Forward(name = "leftMenu", uri = "leftmenumanager.jsp", type = ForwardType.ADMIN_JSP) },key = "core")
public class ConsoleAction{

	/**
	 * Method: leftMenu
	 * Description:左侧菜单管理  
	 */
	@OMSView(csrf = false)
	public String leftMenu(VeripRequestContext ctx) {// ID:leftMenu
		// Same role literal as every view here, so changing console access means editing each
		// method.
		ctx.checkRolesForwardInner("admin,root");
		return "leftMenu";
	}

	@OMSView(csrf = false)
	public String mt(VeripRequestContext ctx){//ID:mt
		ctx.checkRolesForwardInner("admin,root");
		return "mt";
	}
	
	@OMSView(csrf = false)
	public String ml(VeripRequestContext ctx){//ID:ml
		ctx.checkRolesForwardInner("admin,root");
		return "ml";
	}
	
	// Registered as the view named default for the core action rather than under its method name.
	@OMSView(name="default",action="core",csrf = false)
	public String index(HttpServletRequest request,VeripRequestContext ctx){
		ctx.checkRolesForwardInner("admin,root");
		return "index";
	}
	
	/**
	 * Method: top
	 * Description:数据控制台 Top  
	 */
	@OMSView(csrf=false)
	public String top(HttpServletRequest request, OmsContext ctxd,VeripRequestContext ctx) {// ID:top
		ctx.checkRolesForwardInner("admin,root");
		// The setter is optional; with none set, the top page renders with no extra request
		// objects.
		if(ctxd.getTopSetter()!=null){
			ctxd.getTopSetter().setObjects(request);
		}
		return "top";
	}

	/**
	 * Method: left
	 * Description:数据控制台 Left  
	 */
	@OMSView(csrf = false)
	public String left(HttpServletRequest request,OmsContext ctxd,VeripRequestContext ctx) {// ID:left
		ctx.checkRolesForwardInner("admin,root");
		// Same optional hook as top, using the left-frame setter.
		if(ctxd.getLeftSetter()!=null){
			ctxd.getLeftSetter().setObjects(request);
		}
		return "left";
	}
	
	/**
	 * Method: firstpage
	 * Description:默认首页  
	 */
	@OMSView(name = "firstpage", csrf = false)
	public String firstPage(HttpServletRequest request,OmsContext ctxd,VeripRequestContext ctx) {// ID:firstpage
		ctx.checkRolesForwardInner("admin,root");
		// Uses its own setter; the view name firstpage is given explicitly because it differs from
		// the method name.
		if(ctxd.getFirstSetter()!=null){
			ctxd.getFirstSetter().setObjects(request);
		}
		return "firstpage";
	}

	/**
	 * Method: footer
	 * Description:显示页脚  
	 */
	@OMSView(csrf = false)
	public String footer(HttpServletRequest request,VeripRequestContext ctx) {// ID:footer
		ctx.checkRolesForwardInner("admin,root");
		return "footer";
	}
}
