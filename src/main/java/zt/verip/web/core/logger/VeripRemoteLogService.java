/*
 * HTTP service that lets other hosts write and read logs. log stores a remote message as one line
 * in the remotelogs dated folder; the file is named by uid and rolled over by
 * LogMessageFactory.judgeFN. list returns a type and date's files as "name;lastModified;length"
 * lines, which LogFileInfo can parse. read returns one file's text. Each call first checks the
 * caller's IP against verip.system.allowlogips and returns 405 or an empty string if refused.
 */
package zt.verip.web.core.logger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Date;

import zt.verip.commons.annotation.WSParam;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.DateTimeUtil;
import zt.verip.commons.util.IO;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.HTTPService;
import zt.verip.web.core.annotation.HTTPServiceEndPoint;

@HTTPServiceEndPoint(name = "verip_log")
public class VeripRemoteLogService {
	
	@HTTPService(name = "log", params = { @WSParam(name = "op", order = 1), @WSParam(name = "msg", order = 2),
			@WSParam(name = "oriip", order = 3), @WSParam(name = "uid", order = 4), @WSParam(name = "url", order = 5) })
	public int log(VeripRequestContext ctx, String op, String msg, String oriip, String uid, String url) {
		try {
			String ip = ctx.getIP();
			if (!isAllowIP(ip)) {
				return 405;
			}
			LogMessage lg = new LogMessage();
			// op is folded into the description as "op:msg". The logged IP is the oriip parameter,
			// not the caller's address.
			lg.setDesc(op + ":" + msg);
			lg.setIp(oriip);
			lg.setUid(uid);
			lg.setUrl(url);
			saveMessage(lg);
			return 200;
		} catch (Exception ex) {
			return 500;
		}
	}

	@HTTPService(name = "list", params = { @WSParam(name = "type", order = 1), @WSParam(name = "date", order = 2) })
	public String list(VeripRequestContext ctx, int type, String date) {
		String s = "";
		try {
			String ip = ctx.getIP();
			if (!isAllowIP(ip)) {
				return "";
			}
			// The type mapping and the date default match LogReadAction, so both read the same
			// folders.
			String stype = "oplogs";
			if (type == 1)
				stype = "applogs";
			else if (type == 2)
				stype = "remotelogs";
			else if (type == 3)
				stype = "runlogs";
			
			Date d = null;
			try {
				// A date that fails to parse, or parses to null, means today.
				d = DTM.string2Date(date);
			} catch (Throwable ex) {
				
			}
			if (d == null)
				d = new Date();
			File file = new File(ctx.getRoot(), "WEB-INF/verip/" + stype + "/" + DTM.dateFormat("yyyy/mm/dd", d));
			if (file.exists() && file.isDirectory()) {
				File[] f = file.listFiles();
				for (File fl : f)
					s += (fl.getName() + ";" + fl.lastModified() + ";" + fl.length() + "\r\n");
			}
			return s;
		} catch (Exception ex) {
			return "";
		}
	}

	@HTTPService(name = "read", params = { @WSParam(name = "type", order = 1), @WSParam(name = "date", order = 2), @WSParam(name = "name", order = 3) })
	public String read(VeripRequestContext ctx, int type, String date, String name) {
		String s = "";
		try {
			String ip = ctx.getIP();
			if (!isAllowIP(ip)) {
				return "";
			}
			String stype = "oplogs";
			if (type == 1)
				stype = "applogs";
			else if (type == 2)
				stype = "remotelogs";
			else if (type == 3)
				stype = "runlogs";
			Date d = null;
			try {
				d = DTM.string2Date(date);
			} catch (Throwable ex) {
				
			}
			if (d == null)
				d = new Date();
			File file = new File(ctx.getRoot(), "WEB-INF/verip/" + stype + "/" + DTM.dateFormat("yyyy/mm/dd", d));
			// only the bare file name, so the read stays inside the log directory
			File f = new File(file, new File(name).getName());
			// Any read error, such as a missing file, gives an empty string, the same as a refused
			// caller.
			s = IO.readToString(f, "utf-8");
			return s;
		} catch (Exception ex) {
			return "";
		}

	}
	
	String f(Object o) {
		if (o == null)
			return "";
		return o + "";
	}

	private void saveMessage(LogMessage msg) {
		try {
			// Layout is "[date] UID:x IP:y URL:z DESC:w", with null fields printed as empty text.
			String line = "[" + msg.getDate() + "] UID:" + f(msg.getUid()) + " IP:" + f(msg.getIp()) + " URL:" + f(msg.getUrl())
					+ " DESC:" + f(msg.getDesc());
			append(line, msg);
		} catch (Throwable ex) {
		}
	}

	/**
	 * Synchronized so that, on this instance, one call's rollover check and append are not
	 * interleaved with another call's.
	 */
	private synchronized void append(String line, LogMessage msg) {
		PrintWriter w = null;
		try {
			String path = Sys.get("app.path") + "/WEB-INF/verip/remotelogs/" + DateTimeUtil.dateFormat("yyyy/mm/dd/");
			File f = new File(path);
			String uid = msg.getUid();
			if (uid != null) {
				uid = new File(uid).getName();
			}
			if (uid == null || "".equals(uid)) {
				// Messages without a uid share the verip_default_system_logs file.
				uid = "verip_default_system_logs";
			}
			if (!f.exists() && !f.isDirectory()) {
				f.mkdirs();
			}
			uid = LogMessageFactory.judgeFN(f, uid);
			OutputStreamWriter outw = new OutputStreamWriter(new FileOutputStream(path + uid + ".txt", true), "utf-8");
			w = new PrintWriter(new BufferedWriter(outw));
			w.write(line + "\r\n");
			w.flush();
		} catch (Throwable ex) {

		} finally {
			try {
				if (w != null)
					w.close();
			} catch (Throwable ex) {

			}
		}
	}

	// no configured prefixes means every IP is allowed
	private static boolean isAllowIP(String ip) {
		String ipc = Sys.getSys("verip.system.allowlogips");
		if (ipc != null && !"".equals(ipc.trim())) {
			String[] ipcs = ipc.split(",");
			for (String s : ipcs)
				if (ip.startsWith(s))
					return true;
		} else {
			return true;
		}
		return false;
	}

}
