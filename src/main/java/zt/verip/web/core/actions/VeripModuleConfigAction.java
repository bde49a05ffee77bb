/*
 * Provides admin endpoints for one application's configuration, chosen by the "app" request
 * parameter. The default view puts the module and its config on the request with configstatus 1,
 * or 0 if anything threw. The xml view adds, deletes or reads one config property and reports a
 * status code and text through Sys.set for the "xml" forward.
 */
package zt.verip.web.core.actions;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.util.XML;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripAppConfig;
import zt.verip.web.core.VeripAppConfigFactory;
import zt.verip.web.core.VeripAppConfigProperty;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(module = "core", name = "/veripappconfig", forwards = @Forward(name = "config", uri = "veripappconfig.jsp", type = ForwardType.ADMIN_JSP), key = "1")
public class VeripModuleConfigAction {

    @OMSView(name = "default")
    public String list(HttpServletRequest request, VeripRequestContext ctx) {
	try {

	    ctx.checkRolesForwardInner("admin,root");

	    String app = Sys.v(request, "app");

	    request.setAttribute("module", OmsContext.getContext().getModule(app));

	    request.setAttribute("config", VeripAppConfigFactory.getInstance().getConfig(app));

	    request.setAttribute("configstatus", 1);

	} catch (Exception ex) {
	    request.setAttribute("configstatus", 0);
	}
	return "config";
    }

    /*
     * dotype 0: add, 1: delete, 2: read as XML
     */
    @OMSView(csrftoken = false)
    public String xml(HttpServletRequest request, VeripRequestContext ctx) {
	// Stays 500 when dotype is not 0, 1 or 2. Each handled branch sets 200, and any exception sets
	// 400 with the escaped exception text as the body.
	int code = 500;
	String exs = "";
	try {
	    ctx.checkRolesForwardInner("admin,root");

	    String app = Sys.v(request, "app");
	    String id = Sys.v(request, "id");

	    // Both app and id are required for every dotype, including add, which takes its property
	    // from the mapped request instead.
	    if (app == null || "".equals(app) || id == null || "".equals(id)) {
		throw new Exception();
	    }

	    VeripAppConfig config = VeripAppConfigFactory.getInstance()
		    .getConfig(app);

	    int dotype = Sys.getInt(request, "dotype");

	    if (dotype == 0) {
		VeripAppConfigProperty p = Sys.mappingx(request, VeripAppConfigProperty.class);

		config.addConfig(p);

		code = 200;

	    } else if (dotype == 1) {

		config.delete(id);
		code = 200;
	    } else if (dotype == 2) {

		VeripAppConfigProperty p = config.getConfig(id);
		exs = p.getXMLStr();
		code = 200;
	    }

	} catch (Exception ex) {
	    exs = XML.es(Sys.printExceptionToString(ex));
	    code = 400;
	}

	Sys.set(request, code, exs);
	return "xml";
    }

}
