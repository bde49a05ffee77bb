/*
 * Registers two admin-only pages in the core module, one listing the registered web parts and one
 * listing the pages, and adds a system menu entry that opens the web part list. Each view's action
 * attribute ties it to the OMSAction with that key.
 */
package zt.verip.web.core.actions;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.part.WebPartFactory;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.MenuNode;
import zt.verip.web.core.annotation.MenuNodes;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSActions;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.page.Pages;

@OMSActions(
        actions = {
        @OMSAction(key="1", module="core", name = "/omswebparts", 
                forwards = @Forward(name = "webparts",  uri = "omswebparts.jsp", type = ForwardType.ADMIN_JSP)),
        @OMSAction(key="2", module="core", name = "/omspages", 
                forwards = @Forward(name = "pages",  uri = "omspages.jsp", type = ForwardType.ADMIN_JSP))
        })
@MenuNodes(module = "core", menus = {@MenuNode(id="6", name = "oms.sysmenu.webparts", url = "omswebparts.oms", type = 1, order = 6)})
public class WebPartAction {

        @OMSView(name="default", action="1")
	public String webparts(HttpServletRequest request, OmsContext ctx, VeripRequestContext ctxr){
            // Only admin and root pass. The role check runs before any data is put on the request.
            ctxr.checkRolesForwardInner("admin,root");
            request.setAttribute("parts", WebPartFactory.getInstance().listParts());
            return "webparts";
	}

        @OMSView(name="default", action="2")
	public String webpages(HttpServletRequest request, OmsContext ctx, VeripRequestContext ctxr){
            ctxr.checkRolesForwardInner("admin,root");
            // Same role check as webparts, then the page list is exposed to omspages.jsp.
            request.setAttribute("pages", Pages.getInstance().listPages());
            return "pages";
	}
       
}
