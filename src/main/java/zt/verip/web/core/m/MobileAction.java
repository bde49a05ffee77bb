/*
 * Handles the "/m" action, serving the mobile home page, the settings page and an endpoint that
 * switches groups or URLs on and off. The home page shows the selected group's URLs, filtered by
 * the user's roles and switches. The settings page lists every group, including switched-off ones,
 * with their status. chstatus writes the same user-config keys that MApp.isopen reads.
 */
package zt.verip.web.core.m;

import zt.verip.commons.core.ConfigManager;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

/**
 * 描述：手机首页界面<br>
 */
@OMSAction(module = "core",
          name = "/m",
          forwards = {
          @Forward(name = "mobile", type = ForwardType.FRONT_JSP,
                   uri = "mobile.jsp"),
          @Forward(name = "mobilesettings", type = ForwardType.FRONT_JSP,
                   uri = "mobilesettings.jsp"),
          @Forward(name = "login", type = ForwardType.FRONT_JSP,
                   uri = "mobile_login.jsp"),
          @Forward(name = "norole", type = ForwardType.FRONT_JSP,
                   uri = "mobile_norole.jsp")
},
          key = "1"
)
public class MobileAction {

@OMSView(name = "default")
public String mobile(VeripRequestContext ctx) {

    // Login is required unless the system setting is changed from its default of 1; otherwise the
    // request goes to the "login" forward.
    if (ctx.getSysInt("mapp.homepageneedlogin", 1) == 1) {
        ctx.checkLoginForward("login");
    }
    String gid = ctx.vg("gid");
    // With a gid, the page gets the group and its visible URLs; findGroup returns null for an
    // unknown id.
    if (gid != null && !"".equals(gid)) {
        ctx.add("hascurgroup", 1);
        ctx.add("curgroup", MApp.getInstance().findGroup(gid));
        ctx.add("curgroupurls", MApp.getInstance().listUrl(gid, ctx));
    } else {
        ctx.add("hascurgroup", 0);
    }
    return "mobile";
}

@OMSView(csrf = false)
public String settings(VeripRequestContext ctx) {
    // Settings always require login, whatever the home-page setting is.
    ctx.checkLoginForward("login");
    ctx.add("allgroups", MApp.getInstance().listGroupAll(ctx));
    return "mobilesettings";
}

@OMSView(csrftoken = false)
public String chstatus(VeripRequestContext ctx) {
    // 406 is the starting code, 400 is set once the parameters are read, 200 after the value is
    // saved, and 405 if reading the parameters throws; if checkLogin or the save throws, the inner
    // catch leaves 400.
    int code = 406;
    try {
        String id = ctx.vg("id");
        int v = ctx.i("status", 1);
        int t = ctx.i("t");
        code = 400;
        try {
            ctx.checkLogin();
            String uid = ctx.getUID();
            String key = "";
            // t == 0 addresses a group and any other value addresses a URL; the prefixes match
            // those read in MApp.isopen.
            if (t == 0) {
                key = "mapp.userconfig.urlgroup.status." + id;
            } else {
                key = "mapp.userconfig.urlnode.status." + id;
            }
            if (key != null) {
                // Stores the status as a string; MApp treats only 1 as open.
                ConfigManager.getInstance().getUserConfig(uid).set(key, v + "");
                code = 200;
            }
        } catch (Exception ex) {
        }
    } catch (Exception ex) {
        code = 405;
    }
    // Returns the outcome only as the code set on the context, under the "xml" view.
    ctx.set(code);
    return "xml";
}
}
