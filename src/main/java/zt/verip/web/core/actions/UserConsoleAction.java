/*
 * Serves the pieces of the "app" admin console frame. Each view returns a forward name, and the
 * OMSAction annotation maps that name to the admin JSP of the same name. The top, left and
 * first-page views let an optional setter from OmsContext place objects on the request before
 * their JSP renders; when a setter is null, the page renders with nothing extra. Only the default
 * index view checks roles, while the frame parts and the mt and ml views just return their
 * forward.
 */
package zt.verip.web.core.actions;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.OmsContext;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(module = "app", name = "/appconsole", forwards = { @Forward(name = "top", uri = "top.jsp", type = ForwardType.ADMIN_JSP),

@Forward(name = "left", uri = "left.jsp", type = ForwardType.ADMIN_JSP),

@Forward(name = "firstpage", uri = "firstpage.jsp", type = ForwardType.ADMIN_JSP),

@Forward(name = "footer", uri = "footer.jsp", type = ForwardType.ADMIN_JSP),

@Forward(name = "index", uri = "index.jsp", type = ForwardType.ADMIN_JSP),

@Forward(name = "mt", uri = "mt.jsp", type = ForwardType.ADMIN_JSP),

@Forward(name = "ml", uri = "ml.jsp", type = ForwardType.ADMIN_JSP) }, key = "core")
public class UserConsoleAction {

    @OMSView(csrf = false)
    public String mt() {

	return "mt";
    }

    @OMSView(csrf = false)

    public String ml() {

	return "ml";
    }

    @OMSView(name = "default", action = "core")
    public String index(HttpServletRequest request, OmsContext ctxc,
	    VeripRequestContext ctx) {

	// The index page is gated on the admin or root role, passed as one comma-separated string.
	ctx.checkRolesForwardInner("admin,root");

	return "index";
    }

    @OMSView(csrf = false)
    public String top(HttpServletRequest request, OmsContext ctx) {
	if (ctx.getAppTopSetter() != null) {

	    ctx.getAppTopSetter().setObjects(request);
	}

	return "top";
    }

    @OMSView(csrf = false)
    public String left(HttpServletRequest request, OmsContext ctx) {

	if (ctx.getAppLeftSetter() != null) {

	    ctx.getAppLeftSetter().setObjects(request);
	}

	return "left";
    }

    @OMSView(name = "firstpage", csrf = false)
    public String firstPage(HttpServletRequest request, OmsContext ctx) {

	if (ctx.getAppFirstSetter() != null) {

	    ctx.getAppFirstSetter().setObjects(request);
	}

	return "firstpage";
    }

    @OMSView(csrf = false)
    public String footer(HttpServletRequest request, OmsContext ctx) {

	return "footer";
    }

}
