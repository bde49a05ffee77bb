/*
 * Holds the core module's admin pages plus two service endpoints. uploadfile hands a POSTed body
 * to whatever handles the single-file upload event and prints the URL left on that event. install
 * runs InstallContext and answers with an XML status code. The other views require admin or root,
 * echo the "tab" parameter and mark "tab_act_<tab>", and the two test views also fill request
 * attributes with a fixed tree.
 */
package zt.verip.web.core.actions;

import zt.verip.commons.core.DataList;
import zt.verip.commons.core.InstallContext;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.sql.sql.config.Context;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(module = "core", name = "/veripcore", forwards = {
        @Forward(name = "appframetest", type = ForwardType.ADMIN_JSP, uri = "tests/appframetest.jsp") }, key = "1")
public class VeripCoreAction {

    @OMSView(csrf = false, csrftoken = false)
    public String uploadfile(VeripRequestContext ctx) {
        String data = "";
        try {
            // Only POST requests fire the event; any other method prints an empty body.
            if ("post".equalsIgnoreCase(ctx.getRequest().getMethod())) {
                Event e = new Event("verip_web_onsingle_file_upload");
                e.putData("ctx", ctx);
                EventCenter.fire(e);
                // Reads back the "url" a handler put on this same event. It stays null when no
                // handler set one, and every exception is swallowed so the client still gets a
                // possibly empty reply.
                data = e.getStringData("url");
            }
        } catch (Throwable tx) {
        }
        try {
            if (data == null)
                data = "";
            ctx.getOut().print(data);
        } catch (Throwable tx) {
        }
        // The response has already been written directly, so a marker string is returned instead
        // of one of the declared forwards.
        return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
    }

    @OMSView(csrf = false)
    public String appframetest(VeripRequestContext ctx) {
        String template = ctx.vg("template");
        if (!ctx.hl(template)) {
            template = "framecontent";
        }

        ctx.add("cur_template_id", template);
        return "appframetest";
    }

    @OMSView(name = "default")
    public String index(VeripRequestContext ctx) {
        ctx.checkRolesForwardInner("admin,root");

        int tab = ctx.i("tab");
        ctx.add("tab", tab);
        ctx.act("tab_act_" + tab);

        return "veripcoreindex";
    }

    @OMSView(csrf = false)
    public String entityuilist(VeripRequestContext ctx) {
        ctx.checkRolesForwardInner("admin,root");

        int tab = ctx.i("tab");
        ctx.add("tab", tab);
        ctx.act("tab_act_" + tab);

        try {
            ctx.add("facs", Context.getInstance().getFactorys());
        } catch (Exception ex) {
        }

        return "entityuilist";
    }

    void writeTree(VeripRequestContext ctx) {
        // Builds a fixed three-level tree. For "a" it adds test_root_a = [ac, ad] and then
        // test_root_ac = [acb, acc]. The child "bc" also gets test_root_bcb = [bc-a, bc-b, bc-c,
        // bc-d]. Reassigning tc inside the inner loop does not change what that loop walks,
        // because for-each took its iterator from the original list.
        DataList<String> t = DataList.valueOf("a,b,c".split(","));
        ctx.add("test_root", t);
        for (String s : t) {
            DataList<String> tc = DataList.valueOf((s + "c," + s + "d").split(","));
            ctx.add("test_root_" + s, tc);
            for (String k : tc) {
                tc = DataList.valueOf((k + "b," + k + "c").split(","));
                ctx.add("test_root_" + k, tc);
                if ("bc".equals(k)) {
                    tc = DataList
                            .valueOf((k + "-a," + k + "-b," + k + "-c," + k + "-d").split(","));
                    ctx.add("test_root_" + k + "b", tc);
                }
            }
        }
    }

    @OMSView(csrf = false)
    public String uitest(VeripRequestContext ctx) {
        ctx.checkRolesForwardInner("admin,root");

        int tab = ctx.i("tab");
        ctx.add("tab", tab);
        ctx.act("tab_act_" + tab);

        writeTree(ctx);
        return "uitest";
    }

    @OMSView(csrf = false)
    public String dev(VeripRequestContext ctx) {
        ctx.checkRolesForwardInner("admin,root");

        int tab = ctx.i("tab");
        ctx.add("tab", tab);
        ctx.act("tab_act_" + tab);
        writeTree(ctx);
        return "uitest";
    }

    @OMSView(csrf = false, xml = true, csrftoken = false)
    public String install(VeripRequestContext ctx) {
        // Starts at 406 and becomes 200 only when both the role check and the install finish
        // without throwing.
        int code = 406;
        try {

            ctx.checkRolesForward("admin,root");

            InstallContext.getContext().executeInstall(ctx);

            code = 200;

        } catch (Throwable tx) {
        }
        return ctx.xmld(code, "");
    }

}
