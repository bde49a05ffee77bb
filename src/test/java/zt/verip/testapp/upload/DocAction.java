/*
 * Streams a file from the common-uploads folder under the app path through a BasicDownloader built
 * with admin. It calls open when the open parameter is 1 and download otherwise, and then returns
 * a fixed marker name instead of a forward.
 */
package zt.verip.testapp.upload;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.helper.BasicDownloader;

/** An application's download page over its uploads, for admins, with BasicDownloader. */
@OMSAction(module = "app", name = "/itupdoc", forwards = {})
public class DocAction {

	@OMSView(name = "default")
	public String download(HttpServletRequest request, HttpServletResponse response) throws Exception {
		BasicDownloader d = new BasicDownloader(Sys.get("app.path") + "/common-uploads", "admin");
		if ("1".equals(request.getParameter("open")))
			d.open(request.getParameter("f"), request, response);
		else
			d.download(request.getParameter("f"), request, response);
		// The returned view name is a fixed marker string rather than one of the action's
		// forwards, which is an empty list.
		return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
	}
}
