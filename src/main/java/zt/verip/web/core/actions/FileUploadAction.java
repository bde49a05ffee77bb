/*
 * Serves a file-upload web action. Administrators can view and edit the configured uploader nodes,
 * and the upload view either shows the input page or stores the posted files. For a store request,
 * the node named by the uploader parameter (or default_uploader) supplies the storage root, the
 * login and role rules and the extension lists. The posted files are mapped onto a CommonUploader,
 * filtered by test, named through getUserDIR, getFileName and rp, and copied under that root. A
 * begin event can veto the upload, and an uploaded event receives per-file results that are then
 * copied into request attributes for the frame view. Progress text is kept under zt_upload_status_
 * plus the progress id in the session or the UploadProgressManager; getstatus reads it and a
 * finished store request removes it.
 */
package zt.verip.web.core.actions;

import java.io.File;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.Cal;
import zt.verip.commons.GlobalContext;
import zt.verip.commons.ZT;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.IUserSupport;
import zt.verip.commons.core.UserAuthContext;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.UploaderNode;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.upload.OMSFile;
import zt.verip.web.core.upload.UploadProgressManager;

/**
 * 多文件上传器
 */
@OMSAction(module = "core", name = "/fileuploader", forwards = {
		@Forward(name = "frame", uri = "/WEB-INF/views/public/fileuploadprocessor.jsp", type = ForwardType.PURE_URI),
		@Forward(name = "config", uri = "/WEB-INF/views/public/fileuploadconfig.jsp", type = ForwardType.PURE_URI),
		@Forward(name = "input", uri = "/WEB-INF/views/public/fileuploadinput.jsp", type = ForwardType.PURE_URI) }, key = "upload")
public final class FileUploadAction {

	// Puts the uploader list in the context for the config page once the admin,root role check has
	// run; the annotation turns CSRF checking off for this view.
	@OMSView(csrf = false)
	public String config(VeripRequestContext ctx) {

		ctx.checkRolesForward("admin,root");

		ctx.add("uploaders", OmsContext.getContext().getUploaderList());

		return "config";
	}

	// Updates the uploader node picked by the id parameter from the request parameters and saves
	// it. It answers status 200 in the xml view, or 400 when anything in the block throws; if the
	// lookup gives null, the first setter fails and the answer is 400.
	@OMSView
	public String saveconfig(VeripRequestContext ctx) {
		try {
			// Anything this role check throws is caught below and also becomes status 400.
			ctx.checkRolesForward("admin,root");
			UploaderNode un = (UploaderNode) (OmsContext.getContext()
					.getUploaders().get(ctx.vg("id")));
			un.setAllowrole(ctx.vg("allowrole"));
			un.setAllows(ctx.vg("allows"));
			un.setForbidrole(ctx.vg("forbidrole"));
			un.setForbids(ctx.vg("forbids"));
			// The limited parameter is read with 1024 * 1024 * 10 = 10485760 passed as the default
			// value.
			un.setLimited(ctx.l("limited", 1024 * 1024 * 10));
			un.setLogin(ctx.i("login"));
			un.setPath(ctx.vg("path"));
			un.setDisplay(ctx.vg("display"));
			un.save();
			ctx.set(200);
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	// Matches suffixes against the lower-cased name. A name passes when it ends with an allowed
	// entry, or allowdefault is true, and it ends with no forbidden entry. A null name is treated
	// as empty. Example: photo.JPG becomes photo.jpg and passes with .jpg allowed, while x.jsp is
	// refused whenever .jsp is forbidden, even if it is also allowed.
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

		// Both flags are combined only here, so a forbidden match always overrides an allowed one.
		return ballow && !bforbid;
	}

	// Builds a relative directory from dirprefix. It returns null when the parameter is absent,
	// ends up empty after cleaning, or any step throws; the caller then falls back to its dated
	// default directory.
	String getUserDIR(VeripRequestContext ctx) {
		String p = ctx.vg("dirprefix");

		if (p == null) {
			return null;
		}

		try {
			p = p.trim();
			// Backslashes become slashes first so both separators split into segments; dots,
			// spaces and the listed punctuation are then deleted. Example: " a\..\b " trims to
			// a\..\b, becomes a/../b and then a//b.
			p = StringHelper.$replace(p, "\\", "/");
			p = StringHelper.$replace(p, ".", "");
			p = StringHelper.$replace(p, " ", "");
			p = StringHelper.$replace(p, "@", "");
			p = StringHelper.$replace(p, "#", "");
			p = StringHelper.$replace(p, "~", "");
			p = StringHelper.$replace(p, "$", "");
			p = StringHelper.$replace(p, "%", "");
			p = StringHelper.$replace(p, "^", "");
			p = StringHelper.$replace(p, "&", "");
			p = StringHelper.$replace(p, ",", "");
			p = StringHelper.$replace(p, ";", "");
			p = StringHelper.$replace(p, "'", "");
			p = StringHelper.$replace(p, "\"", "");
			p = StringHelper.$replace(p, "|", "");
			p = StringHelper.$replace(p, "*", "");
			p = StringHelper.$replace(p, "!", "");
			p = StringHelper.$replace(p, "(", "");
			p = StringHelper.$replace(p, ")", "");
			p = StringHelper.$replace(p, "[", "");
			p = StringHelper.$replace(p, "]", "");
			p = StringHelper.$replace(p, "<", "");
			p = StringHelper.$replace(p, ">", "");
			p = StringHelper.$replace(p, "?", "");
			p = StringHelper.$replace(p, ":", "");

			// Stripping leading and trailing slashes keeps a non-null result relative and without
			// a trailing slash; the caller appends one.
			while (p.startsWith("/")) {
				p = p.substring(1);
			}

			while (p.endsWith("/")) {
				p = p.substring(0, p.length() - 1);
			}

			if ("".equals(p)) {
				return null;
			}

			String[] ps = p.split("/");

			for (int i = 0; i < ps.length; i++) {
				// Only the first segment is compared, ignoring case, with WEB-INF, META-INF and
				// verip_private, and a match is renamed. Example: web-inf/x becomes
				// common-uploads/x.
				if (i == 0
						&& ("WEB-INF".equalsIgnoreCase(ps[i])
								|| "META-INF".equalsIgnoreCase(ps[i]) || ("verip_private"
								.equalsIgnoreCase(ps[i])))) {
					ps[i] = "common-uploads";
				}

				// Braces are not stripped above, so placeholders such as {user} or {random8}
				// survive cleaning and are expanded here segment by segment.
				ps[i] = rp(ps[i], ctx);
			}

			p = ZT.join(ps, "/");

			return p;

		} catch (Throwable tx) {
			// Any failure, including one from rp or the join, yields null instead of an error.
			return null;
		}

	}

	/**
	 * 生成文件名：有 userfilename 参数时按该参数生成，否则生成以 up_ 开头的默认文件名
	 */
	String getFileName(VeripRequestContext ctx, int index, String ext) {

		// Cleaning matches getUserDIR but also deletes slashes, so the name holds no directory
		// part; placeholders are expanded afterwards by rp.
		String p = ctx.vg("userfilename");

		try {
			if (p != null) {
				p = p.trim();

				p = StringHelper.$replace(p, "\\", "/");
				p = StringHelper.$replace(p, "/", "");
				p = StringHelper.$replace(p, ".", "");
				p = StringHelper.$replace(p, " ", "");
				p = StringHelper.$replace(p, "@", "");
				p = StringHelper.$replace(p, "#", "");
				p = StringHelper.$replace(p, "~", "");
				p = StringHelper.$replace(p, "$", "");
				p = StringHelper.$replace(p, "%", "");
				p = StringHelper.$replace(p, "^", "");
				p = StringHelper.$replace(p, "&", "");
				p = StringHelper.$replace(p, ",", "");
				p = StringHelper.$replace(p, ";", "");
				p = StringHelper.$replace(p, "'", "");
				p = StringHelper.$replace(p, "\"", "");
				p = StringHelper.$replace(p, "|", "");
				p = StringHelper.$replace(p, "*", "");
				p = StringHelper.$replace(p, "!", "");
				p = StringHelper.$replace(p, "(", "");
				p = StringHelper.$replace(p, ")", "");
				p = StringHelper.$replace(p, "[", "");
				p = StringHelper.$replace(p, "]", "");
				p = StringHelper.$replace(p, "<", "");
				p = StringHelper.$replace(p, ">", "");
				p = StringHelper.$replace(p, "?", "");
				p = StringHelper.$replace(p, ":", "");

				p = rp(p, ctx);

				if (ctx.hl(p)) {

					// Example: userfilename "my file.v2" is cleaned to myfilev2, and with index 3
					// and ext .pdf this gives myfilev2_3.pdf.
					return p + "_" + index + "" + ext;

				}
			}

		} catch (Throwable tx) {
		}

		// Used when userfilename is absent, fails ctx.hl, or cleaning throws: up_, a generated id,
		// the index and the extension.
		return "up_" + Sys.genId() + "_" + index + "" + ext;
	}

	// Expands each {...} placeholder from left to right. {randomN} becomes N random characters,
	// {user} in any letter case becomes the user id, and any other text goes to the Cal instance's
	// getFormat.
	String rp(String s, VeripRequestContext ctx) {
		Cal c = Cal.get();
		int i = s.indexOf('{');
		String uid = null;

		try {
			// A failing getUID is ignored; when ctx.hl rejects the id, unknown is used instead.
			uid = ctx.getUID();
		} catch (Throwable tx) {

		}

		if (!ctx.hl(uid)) {
			uid = "unknown";
		}

		// Each pass takes the first remaining opening brace, and after replacing, the search
		// restarts from the start of the string, so text produced by a replacement is scanned as
		// well.
		while (i >= 0) {
			int j = s.indexOf('}', i);

			// j is -1 when no closing brace follows. That stops expansion and leaves the rest as
			// is; for example, a{user}b{x keeps {x.
			if (j <= i) {
				break;
			}

			String sub = s.substring(i + 1, j);
			String raw = sub;

			if (sub.startsWith("random")) {
				// Example: {random8} gives w = 8 and eight random characters; 15 is the default
				// passed to parseInt, and {random0} also falls back to 15 through the check below.
				int w = ZT.parseInt(sub.substring(6), 15);
				if (w <= 0)
					w = 15;
				sub = ZT.getRandomString(w);
			} else if (sub.equalsIgnoreCase("user")) {
				sub = uid;
			} else {
				sub = c.getFormat(sub);
			}

			s = StringHelper.$replace(s, "{" + raw + "}", sub);

			i = s.indexOf('{');
		}

		return s;
	}

	// With showview=input, only the input page is prepared. Otherwise the posted files are stored
	// and frame is returned; haserror is 1 when anything in the outer block throws, including a
	// failed login or role check or a veto from the begin event.
	@OMSView(name="default",action="upload")
	public String processor(VeripRequestContext ctx,HttpServletRequest request,HttpServletResponse response,UserAuthContext uac,IUserSupport usp) {

		try {

			String input = ctx.vg("showview");// 只是显示上传模板

			// Set before the branch so that both the input and frame views receive it.
			request.setAttribute("omsv", "file");

			if ("input".equalsIgnoreCase(input)) {

				ctx.setParamsToRequest();

				// The input page gets a fresh id, pid_ plus a generated id; the store branch reads
				// its id from progress_upload_id and uses it to clear the progress entries at the
				// end.
				ctx.add("updateprocess_id", "pid_" + Sys.genId());

				try {
					ctx.add("uploader", ctx.vg("uploader"));
				} catch (Exception ex) {

				}

				// Both paths of this try return input, so a failure reading uploadextradata still
				// shows the page.
				try {
					ctx.add("uploadextradata", ctx.vg("uploadextradata"));

					return "input";

				} catch (Exception ex) {

					return "input";
				}
			}

			String uploadpid = ctx.vg("progress_upload_id");// 进度处理
			String uploader = ctx.vg("uploader");// 上传器
			String udata = ctx.vg("uploadextradata");// 上传的附加数据
			int uploadtype = ctx.i("uploadtype");// 上传类型，用于指定做不同的事情
			ctx.add("uploadtype", uploadtype);

			ctx.add("updateprocess_id", uploadpid);

			UploaderNode un = null;

			try {
				un = (UploaderNode) (OmsContext.getContext().getUploaders().get(
						uploader));
			} catch (Exception ex) {

			}

			// An unknown or failing uploader name falls back to default_uploader; if that is
			// missing too, un stays null and its first use throws, giving haserror 1.
			if (un == null) {
				un = (UploaderNode) (OmsContext.getContext().getUploaders()
						.get("default_uploader"));
			}

			// Collects everything the events and the frame attributes need. Per-file keys use
			// suffix 0 for the single uploadField and c + 1 for uploadField c.
			HashMap<String, Object> datas = new HashMap<String, Object>();

			datas.put("udata", udata);
			datas.put("uip", ctx.getIP());
			datas.put("uploadid", uploader);
			datas.put("ctx", ctx);

			if (ctx.isLogin()) {
				datas.put("userName", ctx.getUID());
			}

			String path = Sys.get("app.path");

			// A usable dirprefix gives the directory. Otherwise files go under common-uploads, or
			// under security-files when the security value is true, followed by a date-formatted
			// subpath.
			String fileName = getUserDIR(ctx);

			if (!ctx.hl(fileName)) {
				fileName = "common-uploads/" + DTM.dateFormat("yyyy/mm/");

				if ("true".equalsIgnoreCase(Sys.v(request, "security"))) {

					fileName = "security-files/" + DTM.dateFormat("yyyy/mm/");

				}
			}

			// The trailing slash lets stored names be appended directly to the directory.
			if (!fileName.endsWith("/")) {
				fileName += "/";
			}

			// Files end up under the node's true path joined with the relative directory built
			// above.
			path = un.getTruePath();

			datas.put("configed_uploader", un);
			datas.put("path", path);

			String allows = un.getAllows();
			String forbid = un.getForbids();

			boolean needlogin = un.getLogin() == 1;
			String allowroles = un.getAllowrole();
			String forbidroles = un.getForbidrole();

			// Login and roles are enforced only when the node's login value is 1. The user must be
			// logged in, must match allowroles when that is set, and must not match forbidroles
			// when that is set.
			if (needlogin) {

				if (!ctx.isLoginAny()) {
					throw new Exception("User Not Login.");
				} else {

					boolean ar = true;
					if (allowroles != null && !"".equals(allowroles)) {

						ar = ctx.hasRole(allowroles);

					}

					boolean fr = false;
					if (forbidroles != null && !"".equals(forbidroles)) {

						fr = ctx.hasRole(forbidroles);

					}

					if (!ar || fr) {
						throw new Exception("User Not Roles:" + allowroles
								+ "/Forbid:" + forbidroles);
					}

				}

			}

			// Separate from needlogin: an anonymous user gets the short fixed allow list below.
			boolean islogin = ctx.isLoginAny();
			// Passed to test as allowdefault, so a file is kept only when it matches an allowed
			// suffix.
			boolean allowd = false;

			// The script and server-page suffixes are appended in both branches, so these files
			// are refused whatever the node allows.
			if (forbid != null && !"".equals(forbid)) {
				forbid += (",.jsp,.jspx,.servlet,.asp,.aspx,"
						+ ".asax,.asmx,.php,.php3,.asa,.cgi,"
						+ ".ascx,.ashx,.aspl,.jspl");
			} else {
				forbid = (".jsp,.jspx,.servlet,.asp,.aspx,"
						+ ".asax,.asmx,.php,.php3,.asa,.cgi,"
						+ ".ascx,.ashx,.aspl,.jspl");
			}

			// The node's allowed suffixes are extended with the fixed list; with no node list, the
			// fixed list is used on its own.
			if (allows != null && !"".equals(allows)) {
				allows += (",.htm,.html,.txt,.swf,.fla,.mxml,.doc,.docx,.xls,.xlsx,.ppt,.pptx,"
						+ ".psd,.as,.xml,.jpg,.wmv,.wmf,.wav,.rm,.rma,"
						+ ".gif,.zip,.jar,.java,.c,.cpp,.h,.hpp,"
						+ ".pdf,.rar,.jpeg,.mpeg,.rm,.rmvb,.avi,.js,"
						+ ".wmz,.png,.bmp,.z,.Z,.tar,.gz,.cdr,.cad,.7z,"
						+ ".log,.ogg,.mp3,.mp4,.3gp,.mov,.mv,.cer,.p12,"
						+ ".mm,.hmm,.cc");
			} else {
				allows = (".htm,.html,.txt,.swf,.fla,.mxml,.doc,.docx,.xls,.xlsx,.ppt,.pptx,"
						+ ".psd,.as,.xml,.jpg,.wmv,.wmf,.wav,.rm,.rma,"
						+ ".gif,.zip,.jar,.java,.c,.cpp,.h,.hpp,"
						+ ".pdf,.rar,.jpeg,.mpeg,.rm,.rmvb,.avi,.js,"
						+ ".wmz,.png,.bmp,.z,.Z,.tar,.gz,.cdr,.cad,.7z,"
						+ ".log,.ogg,.mp3,.mp4,.3gp,.mov,.mv,.cer,.p12,"
						+ ".mm,.hmm,.cc");
			}

			// Anonymous users lose both the node list and the fixed list and get only these
			// document and image suffixes.
			if (!islogin) {
				allows = (".txt,.jpg,.png,.gif,.doc,.docx,.pdf,.jpeg,.pptx,.ppt,.xls,.xlsx");
			}

			// Entries are used exactly as written between commas, with no trimming.
			String[] fds = forbid.split(",");
			String[] als = allows.split(",");

			// The target directory is created before any file is copied into it.
			File file = new File(path + "/" + fileName);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}

			// Fills a CommonUploader from the request; it exposes the single uploadField, the
			// numbered uploadField properties and their count.
			CommonUploader cu = Sys.mapping(request,
					CommonUploader.class);

			int i = 0;

			datas.put("relative_path", fileName);

			Event ec = null;

			try {
				ec = new Event("zhetao_rad_leader_upload_begin_event");
				ec.putData("upload_event", "0");
				ec.putData("files", cu);
				ec.getMappedDatas().putAll(datas);
				EventCenter.fire(ec);
			} catch (Exception ex) {

			}

			// A begin-event listener can veto the upload by setting allowupload to 0; -1 is the
			// default read back when nothing was set.
			int au = ec.getIntData("allowupload", -1);

			if (au == 0) {
				// This bare exception reaches the outer catch, so the frame shows haserror 1 and
				// no file is stored.
				throw new Exception();
			}

			// Holds the indexes of stored files (0 for uploadField, c + 1 for uploadField c) and
			// is handed to the view.
			DataList<Integer> filecounters = new DataList<Integer>();

			datas.put("files", cu);

			if (GlobalContext.getInstance().isDebug()) {
				System.out.println(cu);
			}

			if (cu.getUploadField() != null
					&& cu.getUploadField().getFile() != null
					&& test(cu.getUploadField().getName(), als, fds, allowd)) {

				// The running counter i grows only for stored files, so user-named files get _0,
				// _1 and so on in storing order.
				String fn = fileName
						+ getFileName(ctx, i++,
								getExt(cu.getUploadField().getName()));
				String saveto = path + "/" + fn;
				// An existing file is not overwritten: a generated up_ name with the same counter
				// value, i - 1, replaces the chosen one.
				if (new File(saveto).exists()) {
					fn = fileName + "up_" + Sys.genId() + "_" + (i - 1) + ""
							+ getExt(cu.getUploadField().getName());
					saveto = path + "/" + fn;
				}
				IO.copy(cu.getUploadField().getFile(), new File(saveto));

				datas.put("file_0", fn);
				datas.put("ext_0", getExt(cu.getUploadField().getName()));
				datas.put("name_0", cu.getUploadField().getName());
				datas.put("has_0", 1);
				datas.put("length_0", cu.getUploadField().getFile().length());

				filecounters.add(0);

			} else {
				datas.put("has_0", 0);
			}

			// Reads at most 21 numbered fields, c from 0 to 20, even when the count is larger.
			// Each is read as property uploadField + c, and its results go under index c + 1; for
			// example, a count of 3 fills indexes 1 to 3.
			if (cu.getFilecount() > 0) {
				for (int c = 0; c < cu.getFilecount() && c <= 20; c++) {
					int curc = c + 1;
					// A failure on one field marks only that index as missing, and the loop goes
					// on.
					try {
						OMSFile cuof = (OMSFile) (BeanHelper.getProperty(cu,
								"uploadField" + c));
						if (cuof != null && cuof.getFile() != null
								&& test(cuof.getName(), als, fds, allowd)) {

							String fn = fileName
									+ getFileName(ctx, i++,
											getExt(cuof.getName()));
							String saveto = path + "/" + fn;
							if (new File(saveto).exists()) {
								fn = fileName + "up_" + Sys.genId() + "_"
										+ (i - 1) + "" + getExt(cuof.getName());
								saveto = path + "/" + fn;
							}
							IO.copy(cuof.getFile(), new File(saveto));

							datas.put("file_" + curc, fn);
							datas.put("ext_" + curc,
									getExt(cuof.getName()));
							datas.put("name_" + curc, cuof.getName());
							datas.put("length_" + curc, cuof.getFile()
									.length());

							datas.put("has_" + curc, 1);
							filecounters.add(curc);
						} else {

							datas.put("has_" + curc, 0);

						}
					} catch (Exception ex) {

						datas.put("has_" + curc, 0);

					}
				}
			}

			// Set to 0 only after all files are processed; an earlier throw leaves the outer catch
			// to set it to 1.
			request.setAttribute("filecounters", filecounters);
			request.setAttribute("haserror", 0);

			try {

				// The uploaded event receives the whole datas map. Listeners may add file_uid_
				// values, and the attributes below are then read back from the event's data rather
				// than from datas.
				ec = new Event("zhetao_rad_leader_uploaded_event");

				ec.putData("upload_event", "1");
				ec.getMappedDatas().putAll(datas);

				// A listener failure is swallowed, so the attributes are still filled.
				try {
					EventCenter.fire(ec);
				} catch (Throwable tx) {

				}

				// Runs from 0 up to the file count inclusive, capped at 20, because index 0 is the
				// single field. Example: a count of 2 fills attributes for 0, 1 and 2.
				for (int c = 0; c <= cu.getFilecount() && c <= 20; c++) {
					request.setAttribute("fileuid_" + (c),
							ec.getStringData("file_uid_" + c));

					// 文件扩展名
					request.setAttribute("extname" + c,
							ec.getStringData("ext_" + c));

					// 是否有文件
					request.setAttribute("hasfile" + c,
							ec.getIntData("has_" + c, 0));

					// 存储的文件地址
					request.setAttribute("filename" + c,
							ec.getStringData("file_" + c));

					// 原来的文件名
					request.setAttribute("oxfilename" + c,
							ec.getStringData("name_" + c));

					// 原来的文件大小
					request.setAttribute("oxfilenamesize" + c,
							ec.getLongData("length_" + c));

				}

			} catch (Exception ex) {

			}

			// The session entry and the manager entry are removed in separate try blocks, so one
			// failure does not skip the other.
			try {
				ctx.getRequest().getSession()
						.removeAttribute("zt_upload_status_" + uploadpid);
			} catch (Exception ex) {

			}

			try {
				UploadProgressManager.getInstance().remove(
						"zt_upload_status_" + uploadpid);
			} catch (Exception ex) {

			}

		} catch (Throwable e) {
			// Stack traces print only in debug mode; otherwise the view sees the error only as
			// haserror 1.
			if (GlobalContext.getInstance().isDebug()) {
				e.printStackTrace();
			}
			request.setAttribute("haserror", 1);
		}

		return "frame";

	}

	// Follows the same flow as processor but has no OMSView annotation. It always uses the dated
	// common-uploads or security-files directory and checks login and roles through the given
	// IUserSupport. It keeps the node's allow list for anonymous users, always names files up_
	// plus a generated id, and sets the per-file request attributes while storing.
	protected String processor_old(VeripRequestContext ctx,HttpServletRequest request,HttpServletResponse response,UserAuthContext uac,IUserSupport usp) {
		try {

			String input = ctx.vg("showview");// 只是显示上传模板

			request.setAttribute("omsv", "file");

			if ("input".equalsIgnoreCase(input)) {

				ctx.setParamsToRequest();

				ctx.add("updateprocess_id", "pid_" + Sys.genId());

				try {
					ctx.add("uploader", ctx.vg("uploader"));
				} catch (Exception ex) {

				}

				try {
					ctx.add("uploadextradata", ctx.vg("uploadextradata"));

					return "input";

				} catch (Exception ex) {

					return "input";
				}
			}

			String uploadpid = ctx.vg("progress_upload_id");// 进度处理
			String uploader = ctx.vg("uploader");// 上传器
			String udata = ctx.vg("uploadextradata");// 上传的附加数据
			int uploadtype = ctx.i("uploadtype");// 上传类型，用于指定做不同的事情
			ctx.add("uploadtype", uploadtype);

			ctx.add("updateprocess_id", uploadpid);

			UploaderNode un = null;

			try {
				un = (UploaderNode) (OmsContext.getContext().getUploaders().get(
						uploader));
			} catch (Exception ex) {

			}

			if (un == null) {
				un = (UploaderNode) (OmsContext.getContext().getUploaders()
						.get("default_uploader"));
			}

			HashMap<String, Object> datas = new HashMap<String, Object>();

			datas.put("udata", udata);
			datas.put("uip", ctx.getIP());
			datas.put("uploadid", uploader);

			if (ctx.isLogin()) {
				datas.put("userName", ctx.getUID());
			}

			String path = Sys.get("app.path");

			String fileName = "common-uploads/" + DTM.dateFormat("yyyy/mm/");

			if ("true".equalsIgnoreCase(Sys.v(request, "security"))) {

				fileName = "security-files/" + DTM.dateFormat("yyyy/mm/");

			}

			path = un.getTruePath();

			datas.put("configed_uploader", un);
			datas.put("path", path);

			String allows = un.getAllows();
			String forbid = un.getForbids();

			boolean needlogin = un.getLogin() == 1;
			String allowroles = un.getAllowrole();
			String forbidroles = un.getForbidrole();

			if (needlogin) {
				// When login is required, a missing IUserSupport is treated as an error rather
				// than a pass.
				if (usp == null) {
					throw new Exception("No User Supports!!!!");
				}

				if (!usp.isLogin(uac)) {
					throw new Exception("User Not Login.");
				} else {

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

			// allowdefault is true here, so the allow list never rejects a file; only the
			// forbidden suffixes do.
			boolean allowd = true;

			if (forbid != null && !"".equals(forbid)) {
				forbid += (",.jsp,.jspx,.servlet,.asp,.aspx,"
						+ ".asax,.asmx,.php,.php3,.asa,.cgi,"
						+ ".ascx,.ashx,.aspl,.jspl");
			} else {
				forbid = (".jsp,.jspx,.servlet,.asp,.aspx,"
						+ ".asax,.asmx,.php,.php3,.asa,.cgi,"
						+ ".ascx,.ashx,.aspl,.jspl");
			}

			if (allows != null && !"".equals(allows)) {
				allows += (",.htm,.html,.txt,.swf,.fla,.mxml,.doc,.docx,.xls,.xlsx,.ppt,.pptx,"
						+ ".psd,.as,.xml,.jpg,.wmv,.wmf,.wav,.rm,.rma,"
						+ ".gif,.zip,.jar,.java,.c,.cpp,.h,.hpp,"
						+ ".pdf,.rar,.jpeg,.mpeg,.rm,.rmvb,.avi,.js,"
						+ ".wmz,.png,.bmp,.z,.Z,.tar,.gz,.cdr,.cad,.7z,"
						+ ".log,.ogg,.mp3,.mp4,.3gp,.mov,.mv,.cer,.p12,"
						+ ".mm,.hmm,.cc");
			} else {
				allows = (".htm,.html,.txt,.swf,.fla,.mxml,.doc,.docx,.xls,.xlsx,.ppt,.pptx,"
						+ ".psd,.as,.xml,.jpg,.wmv,.wmf,.wav,.rm,.rma,"
						+ ".gif,.zip,.jar,.java,.c,.cpp,.h,.hpp,"
						+ ".pdf,.rar,.jpeg,.mpeg,.rm,.rmvb,.avi,.js,"
						+ ".wmz,.png,.bmp,.z,.Z,.tar,.gz,.cdr,.cad,.7z,"
						+ ".log,.ogg,.mp3,.mp4,.3gp,.mov,.mv,.cer,.p12,"
						+ ".mm,.hmm,.cc");
			}

			String[] fds = forbid.split(",");
			String[] als = allows.split(",");

			File file = new File(path + "/" + fileName);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}

			CommonUploader cu = Sys.mapping(request,
					CommonUploader.class);

			int i = 0;

			datas.put("relative_path", fileName);

			Event ec = null;

			try {
				ec = new Event("zhetao_rad_leader_upload_begin_event");
				ec.putData("upload_event", "0");
				ec.putData("files", cu);
				ec.getMappedDatas().putAll(datas);
				EventCenter.fire(ec);
			} catch (Exception ex) {

			}

			int au = ec.getIntData("allowupload", -1);

			if (au == 0) {
				throw new Exception();
			}

			DataList<Integer> filecounters = new DataList<Integer>();

			datas.put("files", cu);

			if (GlobalContext.getInstance().isDebug()) {
				System.out.println(cu);
			}

			if (cu.getUploadField() != null
					&& cu.getUploadField().getFile() != null
					&& test(cu.getUploadField().getName(), als, fds, allowd)) {

				// The name always comes from a generated id, the counter and the extension, and no
				// existence check is made before copying.
				String fn = fileName + "up_" + Sys.genId() + "_" + (i++) + ""
						+ getExt(cu.getUploadField().getName());
				String saveto = path + "/" + fn;
				IO.copy(cu.getUploadField().getFile(), new File(saveto));
				datas.put("file_0", fn);
				datas.put("ext_0", getExt(cu.getUploadField().getName()));
				datas.put("name_0", cu.getUploadField().getName());
				datas.put("has_0", 1);
				datas.put("length_0", cu.getUploadField().getFile().length());

				// The request attributes are set directly as each file is stored, not read back
				// from the uploaded event.
				request.setAttribute("hasfile0", 1);
				request.setAttribute("filename0", fn);

				request.setAttribute("oxfilename0", cu.getUploadField()
						.getName());

				request.setAttribute("oxfilenamesize0", cu.getUploadField()
						.getFile().length());

				filecounters.add(0);

			} else {
				request.setAttribute("hasfile0", 0);
				datas.put("has_0", 0);
			}

			if (cu.getFilecount() > 0) {
				for (int c = 0; c < cu.getFilecount() && c <= 20; c++) {
					int curc = c + 1;
					try {
						OMSFile cuof = (OMSFile) (BeanHelper.getProperty(cu,
								"uploadField" + c));
						if (cuof != null
								&& cuof.getFile() != null
								&& test(cuof.getName(), als, fds, allowd)) {

							String fn = fileName + "up_" + Sys.genId() + "_"
									+ (i++) + "" + getExt(cuof.getName());
							String saveto = path + "/" + fn;
							IO.copy(cuof.getFile(), new File(saveto));

							datas.put("file_" + curc, fn);
							datas.put("ext_" + curc,
									getExt(cuof.getName()));
							datas.put("name_" + curc, cuof.getName());
							datas.put("length_" + curc, cuof.getFile()
									.length());

							datas.put("has_" + curc, 1);

							request.setAttribute("filename" + curc, fn);
							request.setAttribute("oxfilename" + curc, cuof
									.getName());

							request.setAttribute("oxfilenamesize" + curc, cuof
									.getFile().length());

							request.setAttribute("hasfile" + curc, 1);

							filecounters.add(curc);
						} else {
							request.setAttribute("hasfile" + curc, 0);
							datas.put("has_" + curc, 0);

						}
					} catch (Exception ex) {
						request.setAttribute("hasfile" + curc, 0);
						datas.put("has_" + curc, 0);

					}
				}
			}

			request.setAttribute("filecounters", filecounters);
			request.setAttribute("haserror", 0);

			try {

				ec = new Event("zhetao_rad_leader_uploaded_event");

				ec.putData("upload_event", "1");
				ec.getMappedDatas().putAll(datas);

				// An exception from a listener ends this block before any fileuid_ attribute is
				// set.
				EventCenter.fire(ec);

				request.setAttribute("fileuid_0",
						ec.getStringData("file_uid_0"));

				// Index 0 is set just above, so this loop starts at 1 and runs up to the file
				// count, capped at 20.
				for (int c = 1; c <= cu.getFilecount() && c <= 20; c++) {
					request.setAttribute("fileuid_" + (c),
							ec.getStringData("file_uid_" + c));
				}

			} catch (Exception ex) {

			}

			try {
				ctx.getRequest().getSession()
						.removeAttribute("zt_upload_status_" + uploadpid);
			} catch (Exception ex) {

			}

			try {
				UploadProgressManager.getInstance().remove(
						"zt_upload_status_" + uploadpid);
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

	// Returns the text from the last dot, keeping the dot and its case. A null name, a name
	// without a dot, or one whose only dot comes first (such as .htaccess) gives .unknown.
	// Example: a.tar.gz gives .gz.
	private String getExt(String name) {
		if (name != null && name.lastIndexOf('.') > 0) {
			return name.substring(name.lastIndexOf('.'));
		}

		return ".unknown";
	}

	// Returns the progress text for the id parameter as an xml answer, preferring the session
	// value and using the UploadProgressManager entry when the session has none. Any exception
	// gives status 400.
	@OMSView
	public String getstatus(VeripRequestContext ctx) {

		try {

			String id = ctx.vg("id");

			String s = (String) (ctx.getRequest().getSession()
					.getAttribute("zt_upload_status_" + id));

			if (s == null || "".equals(s)) {
				s = UploadProgressManager.getInstance().get(
						"zt_upload_status_" + id);
			}

			// 没有进度信息时返回全零的状态
			if (s == null || "".equals(s)) {
				s = "<st r=\"0\" rm=\"0\" tm=\"0\" t=\"0\" i=\"0\" a=\"0\"/>";

			}

			Sys.set(ctx.getRequest(), 200, s);

		} catch (Exception ex) {

			Sys.set(ctx.getRequest(), 400);

		}

		return "xml";
	}
}
