package zt.verip.testapp.console;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.AbstractNotice;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Help;
import zt.verip.web.core.annotation.Helps;
import zt.verip.web.core.annotation.Notice;
import zt.verip.web.core.annotation.URL;
import zt.verip.web.core.annotation.URLGroup;
import zt.verip.web.core.annotation.URLs;
import zt.verip.web.core.m.MURL;
import zt.verip.web.core.m.MURLGroup;
import zt.verip.web.core.m.MURLs;
import zt.verip.web.core.topmenu.IndexSetter;

/**
 * An application's registrations as the console jobs read them: a notice for admins, a mobile
 * group with two links (one for a role nobody has), a URL group with a link and a sub link, a help
 * page, and a home page setter (named by the index.setters setting).
 */
@Notice
@MURLGroup(id = "cgroup", name = "Console group", showorder = 1)
@MURLs({ @MURL(gid = "cgroup", id = "clink", name = "Console link", url = "itapp.oms"),
		@MURL(gid = "cgroup", id = "chidden", name = "Hidden link", url = "hidden.oms", allowroles = "nosuchrole") })
@URLGroup(id = "cgroup", name = "Console urls")
@URLs({ @URL(gid = "cgroup", id = "curl", name = "Console url", url = "itapp.oms"),
		@URL(gid = "cgroup", id = "cglobal", name = "Into global", url = "g.oms") })
@Help(id = "start", title = "Getting started", keyword = "console", uri = "start.html")
@Helps(module = "cmod", values = { @Help(id = "tips", title = "Tips", uri = "tips.html") })
public class ConsoleApp extends AbstractNotice implements IndexSetter {

	public void setIndexObjects(HttpServletRequest request) {
		request.setAttribute("index_console", "from the console setter");
	}

	public String getId() {
		return "cnotice";
	}

	public String getBadage(VeripRequestContext ctx) {
		return "3";
	}

	public String getName() {
		return "Console notice";
	}

	public String getIcon() {
		return "";
	}

	public String getUrl() {
		return "veripnotice.oms";
	}

	public boolean isPop() {
		return false;
	}

	public boolean isLogin() {
		return true;
	}

	public String getAllowRoles() {
		return "admin";
	}

	public String getForbidRoles() {
		return "";
	}

	public int getType() {
		return 0;
	}

	public String getData(VeripRequestContext ctx) {
		return "for " + ctx.getUID();
	}
}
