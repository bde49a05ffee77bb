/*
 * Upload endpoints mapped under /omsuploader. handwrite renders posted whiteboard data to a PNG,
 * processor stores up to three multipart files, wordClear unpacks a zipped Word HTML export and
 * extracts its body, and getstatus reports upload progress kept in the session. Each upload
 * handler builds a relative directory under common-uploads/ or security-files/ with a
 * date-formatted suffix, lets a configured property override it, creates the directory, and writes
 * beneath Sys.get("app.path"). Results go back as request attributes read by the forwarded JSP
 * views, or as an xml string. processor removes the session status entry that getstatus reads,
 * keyed by the same upload id.
 */
package zt.verip.web.core.actions;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.VeripException;
import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.IUserSupport;
import zt.verip.commons.core.UserAuthContext;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.actions.zip.WordSaver;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.hw.MemPNG;

/**
 * The forward names match the view strings the handlers return: "frame", "word", "input" and
 * "inputword".
 */
@OMSAction(module = "core", name = "/omsuploader", forwards = {
		@Forward(name = "frame", uri = "/WEB-INF/views/public/uploadprocessor.jsp", type = ForwardType.PURE_URI),
		@Forward(name = "word", uri = "/WEB-INF/views/public/uploadwordcontent.jsp", type = ForwardType.PURE_URI),
		@Forward(name = "input", uri = "/WEB-INF/views/public/uploadinput.jsp", type = ForwardType.PURE_URI),
		@Forward(name = "inputword", uri = "/WEB-INF/views/public/uploadinputword.jsp", type = ForwardType.PURE_URI) }, key = "upload")
public final class OMSCoreUploaderAction {

	@OMSView(name = "handwrite", action = "upload")
	public String handwrite(HttpServletRequest request, UserAuthContext ctx,
			IUserSupport usp, VeripRequestContext vctx) {
		try {
			if(!vctx.isLoginAny()){
				throw new VeripException("Not Login!");
			}
			// The user part of the PNG name defaults to the client address and is replaced by the
			// login UID when a user support is present and reports a login.
			String un = request.getRemoteAddr();
			if (usp != null) {
				if (usp.isLogin(ctx)) {
					un = usp.getLoginUID(ctx);
				}
			}
			String fileName = "common-uploads/"
					+ DTM.dateFormat("yyyy/mm/");
			if ("true".equalsIgnoreCase(Sys.v(request, "security"))) {
				fileName = "security-files/"
						+ DTM.dateFormat("yyyy/mm/");
			}
			// configedpath names a SystemConfig property. A lookup result that is non-null and
			// differs from the key itself replaces the relative directory.
			String configFileName = Sys.v(request, "configedpath");
			String scpath = SystemConfig.getInstance().getPropertyValue(
					configFileName);
			if (scpath != null
					&& (scpath.equals(configFileName) == false)) {
				fileName = scpath;
			}
			String path = Sys.get("app.path");
			File file = new File(path + "/" + fileName);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
			// Example: user "u1" at time 1700 gives the directory plus "u1_hw_1700.png".
			fileName = fileName + (un + "_hw_" + System.currentTimeMillis())
					+ ".png";
			// The status code is 200 with the saved name, 300 when no wbdatas was posted, and 400
			// with the same fallback name on any exception.
			String wb = Sys.v(request, "wbdatas");
			if (wb != null) {
				MemPNG.drawWB(wb, path, fileName);
				request.setAttribute("xml",
						"<c><co>200</co><fn>" + fileName + "</fn></c>");
			} else {
				request.setAttribute("xml",
						"<c><co>300</co><fn>hwerror.jpg</fn></c>");
			}
		} catch (Exception e) {
			request.setAttribute("xml",
					"<c><co>400</co><fn>hwerror.jpg</fn></c>");
		}
		return "xml";
	}

	// Returns true only when no forbidden suffix matches, and either allowdefault is set or an
	// allowed suffix matches; forbid always wins. The name is lower-cased first and a null name
	// becomes "". Example: "A.PDF" with ".pdf" allowed and not forbidden passes, and "x.jsp" fails
	// even with allowdefault.
	boolean test(String fn, String[] als, String[] fds, boolean allowdefault) {
		boolean ballow = allowdefault;
		boolean bforbid = false;
		String zn = fn;
		if (zn == null) {
			zn = "";
		}
		zn = zn.toLowerCase();
		for (String t : als) {
			if (zn.endsWith(t)) {
				ballow = true;
				break;
			}
		}
		for (String t : fds) {
			if (zn.endsWith(t)) {
				bforbid = true;
				break;
			}
		}
		return ballow && !bforbid;
	}

	@SuppressWarnings("deprecation")
	@OMSView(name = "default", action = "upload")
	public String processor(VeripRequestContext ctx,
			HttpServletRequest request, HttpServletResponse response,
			OmsContext ctxc, UserAuthContext uac, IUserSupport usp) {
		try {
			// When no one is logged in, the strip view is returned before anything is read or
			// written.
			if(!ctx.isLoginAny()){
				return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
			}
			String input = request.getParameter("showview");
			request.setAttribute("omsv", "file");
			request.setAttribute("updateprocess_id", "pid_" + Sys.genId());
			String udata = ctx.vg("uploadextradata");
			String uploadpid = ctx.vg("progress_upload_id");
			// showview=input only renders the form, echoing request parameters and uploadextradata
			// back to it.
			if ("input".equals(input)) {
				ctx.setParamsToRequest();
				try {
					ctx.add("uploadextradata", ctx.vg("uploadextradata"));
					return "input";
				} catch (Exception ex) {
					return "input";
				}
			}
			// datas gathers everything about this upload and is later copied into the fired event.
			HashMap<String, Object> datas = new HashMap<String, Object>();
			datas.put("udata", udata);
			datas.put("uip", ctx.getIP());
			if (ctx.isLogin()) {
				datas.put("userName", ctx.getUID());
			}
			String path = Sys.get("app.path");
			String fileName = "common-uploads/"
					+ DTM.dateFormat("yyyy/mm/");
			if ("true".equalsIgnoreCase(Sys.v(request, "security"))) {
				fileName = "security-files/"
						+ DTM.dateFormat("yyyy/mm/");
			}
			String configFileName = Sys.v(request, "configedpath");
			String scpath = SystemConfig.getInstance().getPropertyValue(
					configFileName);
			// Unlike the other handlers, here the configured value replaces the base path, not the
			// relative directory, and an empty value is ignored.
			if (scpath != null
					&& (scpath.equals(configFileName) == false)
					&& !"".equals(scpath)) {
				path = scpath;
			}
			datas.put("configed_path", configFileName);
			datas.put("path", path);
			// uploadid selects which oms.<id>.upload.* configuration keys apply; it falls back to
			// "default".
			String uploadid = Sys.v(request, "uploadid");
			if (uploadid == null || "".equals(uploadid)) {
				uploadid = "default";
			}
			String allows = Sys.SC("oms." + uploadid
					+ ".upload.ext.allow");
			String forbid = Sys.SC("oms." + uploadid
					+ ".upload.ext.forbid");
			// Login is required unless the setting is exactly "false", ignoring case; a missing
			// setting means required.
			boolean needlogin = !"false"
					.equalsIgnoreCase(Sys
							.SC("oms."
									+ uploadid
									+ ".upload.config.needlogin"));
			String allowroles = Sys.SC("oms."
					+ uploadid + ".upload.config.allowroles");
			String forbidroles = Sys.SC("oms."
					+ uploadid + ".upload.config.forbidroles");
			if (needlogin) {
				if (usp == null) {
					throw new Exception("No User Supports!!!!");
				}
				if (!usp.isLogin(uac)) {
					throw new Exception("User Not Login.");
				} else {
					// then check allow/forbidroles
					boolean ar = true;
					if (allowroles != null && !"".equals(allowroles)) {
						ar = usp.hasRoles(uac, allowroles);
					}
					boolean fr = false;
					if (forbidroles != null && !"".equals(forbidroles)) {
						fr = usp.hasRoles(uac, forbidroles);
					}
					if (!ar || fr) {
						throw new Exception("User Not Roles:" + allowroles
								+ "/Forbid:" + forbidroles);
					}
				}
			}
			// allowall only replaces the allow check; names still go through the forbid list.
			boolean allowd = "true".equals(Sys.SC("oms."
					+ uploadid + ".upload.ext.allowall"));
			// Configured lists are extended by the built-in ones, so configuration can add entries
			// but never drop a built-in one.
			if (forbid == null || "".equals(forbid)) {
				forbid = ".jsp,.jspx,.servlet,.asp,.aspx,.asax,.asmx,.php,.php3,.asa,.cgi,.ascx,.ashx,.aspl,.jspl";
			} else {
				forbid = forbid
						+ ",.jsp,.jspx,.servlet,.asp,.aspx,.asax,.asmx,.php,.php3,.asa,.cgi,.ascx,.ashx,.aspl,.jspl";
			}
			if (allows == null || "".equals(allows)) {
				allows = ".htm,.html,.txt,.swf,.fla,.mxml,.doc,.docx,.xls,.xlsx,.ppt,.pptx,.psd,.as,.xml,.jpg,.wmv,.wmf,.wav,.rm,.rma,.gif,.zip,.jar,.java,.c,.cpp,.h,.hpp,.pdf,.rar,.jpeg,.mpeg,.rm,.rmvb,.avi,.js,.wmz,.png,.bmp,.z,.Z,.tar,.gz";
			} else {
				allows = allows
						+ ",.htm,.html,.txt,.swf,.fla,.mxml,.doc,.docx,.xls,.xlsx,.ppt,.pptx,.psd,.as,.xml,.jpg,.wmv,.wmf,.wav,.rm,.rma,.gif,.zip,.jar,.java,.c,.cpp,.h,.hpp,.pdf,.rar,.jpeg,.mpeg,.rm,.rmvb,.avi,.js,.wmz,.png,.bmp,.z,.Z,.tar,.gz";
			}
			// Entries are compared exactly as split, with no trimming, so a configured entry with
			// spaces never matches.
			String[] fds = forbid.split(",");
			String[] als = allows.split(",");
			File file = new File(path + "/" + fileName);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
			// save the upload file
			CommonUploader cu = (CommonUploader) Sys.mapping(request,
					CommonUploader.class);
			// i counts only files actually saved. If the first field is rejected, the second
			// field's file gets "_0" in its name while its data keys stay file_1, name_1 and so
			// on.
			int i = 0;
			datas.put("relative_path", fileName);
			datas.put("files", cu);
			// Each field has a fixed slot: uploadField maps to *_0 and hasfile, uploadField0 to
			// *_1 and hasfile0, uploadField1 to *_2 and hasfile1. A rejected or empty field only
			// records has_N "0".
			if (cu.getUploadField() != null
					&& cu.getUploadField().getFile() != null
					&& test(cu.getUploadField().getName(), als, fds, allowd)) {
				// Stored name example: the directory plus "up_", a generated id, "_0", and the
				// original extension such as ".pdf".
				String fn = fileName + "up_" + Sys.genId()
						+ "_" + (i++) + ""
						+ this.getExt(cu.getUploadField().getName());
				String saveto = path + "/" + fn;
				IO.copy(cu.getUploadField().getFile(), new File(saveto));
				datas.put("file_0", fn);
				datas.put("ext_0", getExt(cu.getUploadField().getName()));
				datas.put("name_0", cu.getUploadField().getName());
				datas.put("has_0", "1");
				datas.put("length_0", cu.getUploadField().getFile().length());
				request.setAttribute("hasfile", 1);
				request.setAttribute("filename", fn);
				request.setAttribute("oxfilename", cu.getUploadField()
						.getName());
				request.setAttribute("oxfilenamesize", cu.getUploadField()
						.getFile().length());
			} else {
				request.setAttribute("hasfile", 0);
				datas.put("has_0", "0");
			}
			if (cu.getUploadField0() != null
					&& cu.getUploadField0().getFile() != null
					&& test(cu.getUploadField0().getName(), als, fds, allowd)) {
				String fn = fileName + "up_" + Sys.genId()
						+ "_" + (i++) + ""
						+ this.getExt(cu.getUploadField0().getName());
				String saveto = path + "/" + fn;
				IO.copy(cu.getUploadField0().getFile(), new File(saveto));
				datas.put("file_1", fn);
				datas.put("ext_1", getExt(cu.getUploadField0().getName()));
				datas.put("name_1", cu.getUploadField0().getName());
				datas.put("has_1", "1");
				datas.put("length_1", cu.getUploadField0().getFile().length());
				request.setAttribute("hasfile0", 1);
				request.setAttribute("filename0", fn);
				request.setAttribute("oxfilename0", cu.getUploadField0()
						.getName());
				request.setAttribute("oxfilenamesize0", cu.getUploadField0()
						.getFile().length());
			} else {
				request.setAttribute("hasfile0", 0);
				datas.put("has_1", "0");
			}
			if (cu.getUploadField1() != null
					&& cu.getUploadField1().getFile() != null
					&& test(cu.getUploadField1().getName(), als, fds, allowd)) {
				String fn = fileName + "up_" + Sys.genId()
						+ "_" + (i++) + ""
						+ this.getExt(cu.getUploadField1().getName());
				String saveto = path + "/" + fn;
				IO.copy(cu.getUploadField1().getFile(), new File(saveto));
				datas.put("file_2", fn);
				datas.put("ext_2", getExt(cu.getUploadField1().getName()));
				datas.put("name_2", cu.getUploadField1().getName());
				datas.put("has_2", "1");
				datas.put("length_2", cu.getUploadField1().getFile().length());
				request.setAttribute("hasfile1", 1);
				request.setAttribute("filename1", fn);
				request.setAttribute("oxfilename1", cu.getUploadField1()
						.getName());
				request.setAttribute("oxfilenamesize1", cu.getUploadField1()
						.getFile().length());
			} else {
				request.setAttribute("hasfile1", 0);
				datas.put("has_2", "0");
			}
			// haserror is cleared only after all copies succeed. Any earlier exception lands in
			// the outer catch and sets 1.
			request.setAttribute("haserror", 0);
			// Listener failures are swallowed so the upload still reports success. Listeners may
			// put file_uid_N into the event, which is passed on to the view.
			try {
				Event ec = new Event("zhetao_rad_leader_uploaded_event");
				ec.putData("upload_event", "1");
				ec.getMappedDatas().putAll(datas);
				EventCenter.fire(ec);
				request.setAttribute("fileuid_0", ec.getStringData("file_uid_0"));
				request.setAttribute("fileuid_1", ec.getStringData("file_uid_1"));
				request.setAttribute("fileuid_2", ec.getStringData("file_uid_2"));
			} catch (Exception ex) {
			}
			// Dropping the progress entry means later getstatus calls for this id return the
			// all-zero default.
			try {
				ctx.getRequest().getSession()
						.removeAttribute("zt_upload_status_" + uploadpid);
			} catch (Exception ex) {
			}
		} catch (Throwable e) {
			if (GlobalContext.getInstance().isDebug()) {
				e.printStackTrace();
			}
			request.setAttribute("haserror", 1);
		}
		return "frame";
	}

	@OMSView(name = "word", action = "upload")
	public String wordClear(HttpServletRequest request,
			HttpServletResponse response, OmsContext ctx,VeripRequestContext vctx) {
		try {
			if(!vctx.isLoginAny()){
				return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
			}
			String input = request.getParameter("showview");
			request.setAttribute("omsv", "word");
			if ("input".equals(input)) {
				return "inputword";
			}
			int i = 0;
			String path = Sys.get("app.path");
			// Each zip gets its own generated folder, so unpacked pages and images from different
			// uploads do not mix. A configured path below replaces this folder as a whole.
			String fileName = "common-uploads/"
					+ DTM.dateFormat("yyyy/mm/") + "word_up_" + Sys.genId()
					+ "_" + (i++) + "/";
			if ("true".equalsIgnoreCase(Sys.v(request, "security"))) {
				fileName = "security-files/"
						+ DTM.dateFormat("yyyy/mm/") + "word_up_"
						+ Sys.genId() + "_" + (i++) + "/";
			}
			String configFileName = Sys.v(request, "configedpath");
			String scpath = SystemConfig.getInstance().getPropertyValue(
					configFileName);
			if (scpath != null
					&& (scpath.equals(configFileName) == false)) {
				fileName = scpath;
			}
			File file = new File(path + "/" + fileName);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
			// save the upload file
			CommonUploader cu = (CommonUploader) Sys.mapping(request,
					CommonUploader.class);
			if (cu.getUploadField() != null
					&& cu.getUploadField().getFile() != null) {
				// Only .zip files are accepted, ignoring case. Anything else throws and ends with
				// haserror 1.
				if (!cu.getUploadField().getName().toLowerCase()
						.endsWith(".zip")) {
					throw new Exception(
							"OMS Upload WORD Multmedia support zip only.");
				}
				FileInputStream zipStream = new FileInputStream(cu
						.getUploadField().getFile());
				WordSaver.saveWordHTML(zipStream, path + "/" + fileName,
						request);
				// The HTML page found in the unpacked folder is addressed relative to app.path for
				// the view.
				String pname = fileName
						+ WordSaver.findWordHTMLName(path + "/" + fileName);
				request.setAttribute("wordhtmlpath", pname);
				try {
					// The context path is normalised to end in "/", e.g. "/app" becomes "/app/"
					// and an empty one becomes "/". It is then joined with the folder so that
					// rewritten image src values point under the web root.
					String ctxp = request.getContextPath();
					if (ctxp == null || "".equals(ctxp)) {
						ctxp = "/";
					}
					if (!ctxp.endsWith("/")) {
						ctxp = ctxp + "/";
					}
					// Cleaning is on when clearflag is absent or "true", ignoring case.
					boolean clearflag = (request.getParameter("clearflag") == null)
							|| ("true".equalsIgnoreCase(request
									.getParameter("clearflag")));
					request.setAttribute("wordbodycontent", this
							.readFileBody(path + "/" + pname, ctxp + fileName,
									clearflag));
				} catch (Exception e) {
					e.printStackTrace();
					request.setAttribute("wordbodycontent",
							"Error Word Content");
				}
				request.setAttribute("hasfile", 1);
			} else {
				request.setAttribute("hasfile", 0);
			}
			request.setAttribute("haserror", 0);
		} catch (Exception e) {
			if (GlobalContext.getInstance().isDebug()) {
				e.printStackTrace();
			}
			request.setAttribute("haserror", 1);
		}
		return "word";
	}

	// Keeps the text between the end of the first "<body " tag and the last "</body>". A missing
	// "</body>" makes substring throw, and wordClear then shows "Error Word Content". Every src="
	// is prefixed with rpath so relative images resolve.
	private String readFileBody(String filePath, String rpath, boolean clearflag) {
		String content = IO.readToString(filePath);
		int i = content.indexOf("<body ");
		i = content.indexOf(">", i + 1) + 1;
		int j = content.lastIndexOf("</body>");
		content = content.substring(i, j);
		content = StringHelper.$replace(content, "src=\"", "src=\"" + rpath);
		// Office-specific markup is stripped. Each clear call gets a start and end marker for
		// comments, VML shapes, OLE objects, conditional blocks, xml islands, inline styles and
		// span tags. The replacements then delete leftover closing tags and Mso class attributes.
		if (clearflag) {
			content = StringHelper.clear(content, "<!--", "-->");
			content = StringHelper.clear(content, "<v:group", "</v:group>");
			content = StringHelper.clear(content, "<v:shape", "</v:shape>");
			content = StringHelper.clear(content, "<o:OLEObject",
					"</o:OLEObject>");
			content = StringHelper.clear(content, "<![", "]>");
			content = StringHelper.clear(content, "<xml>", "</xml>");
			content = StringHelper.clear(content, "style='", "'");
			content = StringHelper.clear(content, "style=\"", "\"");
			content = StringHelper.clear(content, " v:shapes=\"", "\"");
			content = StringHelper.clear(content, " v:shapes='", "'");
			content = StringHelper.clear(content, "<st1:chmetcnv", ">");
			content = StringHelper.clear(content, "<ST1:CHMETCNV", ">");
			content = StringHelper.clear(content, "<SPAN", ">");
			content = StringHelper.clear(content, "<span", ">");
			content = StringHelper.$replace(content, "</SPAN>", "");
			content = StringHelper.$replace(content, "</span>", "");
			content = StringHelper.$replace(content, "</ST1:CHMETCNV>", "");
			content = StringHelper.$replace(content, "</ST1:CHMETCNV>"
					.toLowerCase(), "");
			content = StringHelper.$replace(content, "<![endif]>", "");
			content = StringHelper.$replace(content, "<o:p>&nbsp;</o:p>",
					"&nbsp;");
			content = StringHelper.$replace(content, "<o:p></o:p>", "");
			content = StringHelper.$replace(content, " class=MsoNormalDiv", "");
			content = StringHelper
					.$replace(content, " class=MsoNormalSpan", "");
			content = StringHelper.$replace(content, " class=MsoNormalTable",
					"");
			// The bare MsoNormal class is removed last. Removing it first would leave "Div",
			// "Span" or "Table" fragments from the longer variants.
			content = StringHelper.$replace(content, " class=MsoNormal", "");
		}
		return content;
	}

	// Returns the text from the last dot onward, e.g. "a.tar.gz" gives ".gz". A name with no dot,
	// or whose only dot is its first character, gives ".unknown".
	private String getExt(String name) {
		if (name != null && name.lastIndexOf('.') > 0)
			return name.substring(name.lastIndexOf('.'));
		return ".unknown";
	}

	@OMSView
	public String getstatus(HttpServletRequest request) {
		try {
			String id = request.getParameter("id");
			String s = (String) request.getSession().getAttribute(
					"zt_upload_status_" + id);
			// With no status stored for the id, an all-zero status element is returned rather than
			// an error.
			if (s == null || "".equals(s)) {
				s = "<st r=\"0\" rm=\"0\" tm=\"0\" t=\"0\" i=\"0\" a=\"0\"/>";
			}
			Sys.set(request, 200, s);
		} catch (Exception ex) {
			Sys.set(request, 400);
		}
		return "xml";
	}

}
