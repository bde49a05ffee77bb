package zt.verip.testlib;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

/** An application's action shipped in a jar under WEB-INF/lib. */
@OMSAction(module = "app", name = "/itlib")
public class LibAction {

	@OMSView(name = "default", xml = true)
	public void ping(HttpServletRequest request) {
		// A fixed answer, enough to show that the jar's action was found and run.
		request.setAttribute("xml", "<pong/>");
	}
}
