/*
 * Admin-only web action that renders system management status and thread listings. Each view first
 * calls checkRolesForward with admin,root. status fills content with the factory's status text
 * and, for tab 2, the list of management objects, then marks the active tab. The thread views walk
 * VThreadMonitor's thread list and emit it as HTML into the status page, as an XML response, or as
 * plain text written straight to the output.
 */
package zt.verip.web.core.vmo;

import zt.verip.commons.core.DataList;
import zt.verip.commons.management.VeripManagementFactory;
import zt.verip.commons.thread.VThreadMonitor;
import zt.verip.commons.thread.VThreadMonitorObject;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

/**
 * 系统VMO状态输出
 * 
 */
@OMSAction(module = "core", name = "/veripstatus", forwards = { @Forward(name = "veripstatus", uri = "veripstatus.jsp", type = ForwardType.ADMIN_JSP) }, key = "1")
public class VeripManagementObjectAction {

	@OMSView(name = "default")
	public String status(VeripRequestContext ctx) {
		ctx.checkRolesForward("admin,root");
		// A failure while gathering the status text is swallowed, so the page still renders with
		// whatever was added.
		try {
			ctx.add("content", VeripManagementFactory.getInstance()
					.getStatusText());
		} catch (Throwable ex) {

		}
		// Only tab 2 adds vmolist. The same number also builds the act_tab_ name passed to act, so
		// tab 2 gives act_tab_2.
		int tab = ctx.i("tab");
		try {
			if (tab == 2) {
				ctx.add(
						"vmolist",
						zt.verip.commons.management.VeripManagementFactory
								.getInstance().getVMOs());
			}
		} catch (Throwable ex2) {

		}
		ctx.add("tab", tab);
		ctx.act("act_tab_" + tab);
		return "veripstatus";
	}

	@OMSView(csrf = false)
	public String threadshtml(VeripRequestContext ctx) {
		ctx.checkRolesForward("admin,root");
		String d = "";
		try {
			DataList<VThreadMonitorObject> vtmo = VThreadMonitor
					.getAllThreads();
			for (VThreadMonitorObject v : vtmo) {
				d = d + v.toHTML();
			}
		} catch (Throwable ex) {

		}
		ctx.add("content", d);
		ctx.add("tab", 1);
		ctx.act("act_tab_1");
		return "veripstatus";
	}

	@OMSView(csrf = false)
	public String threads(VeripRequestContext ctx) {
		ctx.checkRolesForward("admin,root");
		String d = "";
		try {
			DataList<VThreadMonitorObject> vtmo = VThreadMonitor
					.getAllThreads();
			for (VThreadMonitorObject v : vtmo) {
				d = d + v.toXML();
			}
		} catch (Throwable ex) {

		}
		return ctx.xmld(200, d);
	}

	@OMSView(csrf = false)
	public String threadsplain(VeripRequestContext ctx) {
		ctx.checkRolesForward("admin,root");
		try {
			DataList<VThreadMonitorObject> vtmo = VThreadMonitor
					.getAllThreads();
			ctx.getOut().print("<pre>");
			for (VThreadMonitorObject v : vtmo) {
				ctx.getOut().print(v.toString());
			}
			ctx.getOut().print("</pre>");
		} catch (Throwable ex) {

		}
		// Returns this marker instead of the veripstatus forward, because the body has already
		// been printed directly to the output above.
		return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
	}
}
