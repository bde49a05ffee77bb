/*
 * Admin endpoints for the license. savelic copies a file found under the app.path setting into the
 * license checker's path and reloads it. readlic returns the loaded license items. install lists
 * the required items on the install page. savelic and readlic answer with a numeric status through
 * the xml view.
 */
package zt.verip.web.core.license;

import java.io.File;

import zt.verip.commons.license.LicenseCheckManager;
import zt.verip.commons.license.LicenseRequireManager;
import zt.verip.commons.util.IO;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(key = "license", module = "core", name = "/veriplicense",forwards=@Forward(name="install",type = ForwardType.ADMIN_JSP,uri="install.jsp"))
public class LicenseAdmin {
	@OMSView(csrftoken = false)
	public String savelic(VeripRequestContext ctx) {
		try {
			// If the role check throws an exception, the catch below turns it into status 400.
			ctx.checkRoles("admin,root");
			String path = ctx.vg("path");
			// The path parameter is resolved relative to app.path. A file that does not exist
			// gives status 404, and nothing is written.
			File f = new File(Sys.get("app.path") + "/" + path);
			if (f.exists()) {
				String lc = IO.readToString(f,  "utf-8");
				String lic = LicenseCheckManager.path();
				IO.saveString(lic, lc, "utf-8");
				// The reload comes after saving so that the checker picks up the new contents at
				// its path.
				LicenseCheckManager.reload();
				ctx.set(200);
			} else {
				ctx.set(404);
			}

		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	@OMSView(csrf = false, csrftoken = false)
	public String readlic(VeripRequestContext ctx) {
		try {
			ctx.setx(200, LicenseCheckManager.items());
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	@OMSView(csrf = false)
	public String install(VeripRequestContext ctx) {
		ctx.checkRolesForwardInner("admin,root");
		ctx.add("list", LicenseRequireManager.getManager().getItems());
		return "install";
	}
}
