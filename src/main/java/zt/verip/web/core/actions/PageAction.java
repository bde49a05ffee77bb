/*
 * Turns a requested page name into a relative JSP path and passes it to the "jsp" forward in the
 * context value "path". The name comes from the "page" parameter, then from ctx.gq(), then
 * "default". It gets a ".jsp" suffix, and colons, dot runs, backslashes and leading slashes are
 * rewritten.
 */
package zt.verip.web.core.actions;

import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

// 直接访问jsp页面的Action
@OMSAction(module = "app", name = "/jsp", forwards = { @Forward(name = "jsp", uri = "jsp.jsp", type = ForwardType.ADMIN_JSP) }, key = "core")
public class PageAction {

	// 默认的访问
	@OMSView(name = "default")
	public String jsp(VeripRequestContext ctx) {
		String page = ctx.g("page");
		if (page == null || "".equals(page)) {
			// An empty or missing parameter falls back here, so "admin/users" becomes
			// "admin/users.jsp".
			page = ctx.gq();
		}
		if (page == null || "".equals(page)) {
			page = "default";
		}
		if (!page.endsWith(".jsp")) {
			page = page + ".jsp";
		}
		// 不允许加层级
		page = rp(page, ":", "");
		// Because rp repeats until no ".." is left, any run of dots shrinks to a single dot.
		page = rp(page, "..", ".");
		page = rp(page, "\\", "/");
		// Leading slashes are stripped after backslashes became slashes, so "\\x.jsp" ends as
		// "x.jsp".
		while (page.startsWith("/")) {
			page = page.substring(1);
		}
		ctx.add("path", page);
		return "jsp";
	}

	// Replaces again until from no longer occurs, so a pattern re-formed by one pass is also
	// removed.
	String rp(String str, String from, String to) {
		while (str.indexOf(from) >= 0) {
			str = StringHelper.$replace(str, from, to);
		}
		return str;
	}
}
