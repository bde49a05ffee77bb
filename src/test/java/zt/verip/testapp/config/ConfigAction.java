package zt.verip.testapp.config;

import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.oms.core.portal.state.OnlineUser;
import zt.verip.web.oms.core.portal.state.OnlineUserManager;

/** An application's action: a page to count, and the online users it registers. */
@OMSAction(module = "app", name = "/itconfig", forwards = { @Forward(name = "show", uri = "/WEB-INF/views/public/tip.jsp", type = ForwardType.PURE_URI) })
public class ConfigAction {

	@OMSView(name = "default")
	public String show(VeripRequestContext ctx) {
		ctx.add("message", "config page");
		return "show";
	}

	/** Adds the user uid, idle for 30 minutes when expired=1; answers the online count. */
	@OMSView(name = "online", csrf = false)
	public String online(VeripRequestContext ctx) {
		if (ctx.hl(ctx.vg("uid"))) {
			OnlineUser u = new OnlineUser(ctx.vg("uid"));
			if (ctx.i("expired") == 1)
				u.setLastvisit(System.currentTimeMillis() - 30L * 60 * 1000);
			OnlineUserManager.getManager().addUser(u.getUid(), u);
		}
		// The count is read after the add.
		return ctx.xmld(200, OnlineUserManager.getManager().getOnlineCount());
	}
}
