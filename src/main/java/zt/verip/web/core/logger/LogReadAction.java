/*
 * Admin pages for browsing log files. read lists one log type's files for a date, newest first.
 * show loads the text of one file, and both render the logreader view. The type parameter picks
 * the folder under WEB-INF/verip: 1 is applogs, 2 remotelogs, 3 runlogs, and anything else oplogs.
 * The date parameter, today by default, picks the dated subfolder.
 */
package zt.verip.web.core.logger;

import java.io.File;
import java.util.Collections;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.IO;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(module = "core", name = "/veriplogreader", forwards = @Forward(name = "logreader", uri = "logreader.jsp", type = ForwardType.ADMIN_JSP), key = "0")
public class LogReadAction {
	@OMSView(name = "default")
	public String read(VeripRequestContext ctx, HttpServletRequest request, HttpServletResponse response) {
		ctx.checkRolesForward("admin,root");
		try {
			// showtype tells the view which mode it is in: 0 for the file list, 1 for file
			// content.
			ctx.add("showtype", 0);
			int type = ctx.i("type");
			ctx.act("act_type_" + type);

			ctx.setParamsToRequest("");
			String stype = "oplogs";
			if (type == 1)
				stype = "applogs";
			else if (type == 2)
				stype = "remotelogs";
			else if (type == 3)
				stype = "runlogs";
			
			Date d = null;
			try {
				// A date that fails to parse is caught here. A null result then falls back to
				// today.
				d = ctx.d("date", new Date());
			} catch (Throwable ex) {
				
			}
			if (d == null)
				d = new Date();
			File file = new File(ctx.getRoot(), "WEB-INF/verip/" + stype + "/" + DTM.dateFormat("yyyy/mm/dd", d));
			DataList<LogFileInfo> dfs = new DataList<LogFileInfo>();
			// A missing folder for that date leaves the list empty rather than failing.
			if (file.exists() && file.isDirectory()) {
				File[] f = file.listFiles();
				for (File fl : f)
					dfs.add(new LogFileInfo(fl));
			}
			// The sort uses LogFileInfo.compareTo, so the most recently modified files come first.
			Collections.sort(dfs);
			ctx.add("list", dfs);
		} catch (Exception ex) {
			
		}
		return "logreader";
	}

	@OMSView
	public String show(VeripRequestContext ctx, HttpServletRequest request, HttpServletResponse response) {
		ctx.checkRolesForward("admin,root");
		try {
			ctx.add("showtype", 1);
			int type = ctx.i("type");
			String name = ctx.vg("name");
			ctx.setParamsToRequest("");
			String stype = "oplogs";

			if (type == 1)
				stype = "applogs";
			else if (type == 2)
				stype = "remotelogs";
			else if (type == 3)
				stype = "runlogs";
			Date d = null;
			try {
				d = ctx.d("date", new Date());
			} catch (Throwable ex) {
			}
			if (d == null)
				d = new Date();
			File file = new File(ctx.getRoot(), "WEB-INF/verip/" + stype + "/" + DTM.dateFormat("yyyy/mm/dd", d));
			// only the bare file name, so the read stays inside the log directory
			File f = new File(file, new File(name).getName());
			ctx.add("content", IO.readToString(f, "utf-8"));
		} catch (Exception ex) {
			// Errors, such as a missing file, are shown on the page as the content text, prefixed
			// with "Error:".
			ctx.add("content", "Error:" + ex.getMessage());
		}
		return "logreader";
	}
}
