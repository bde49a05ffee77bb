/*
 * Admin web actions for listing, adding, removing and editing the remote endpoints held by
 * OMSAccessPointFactory, plus static login and role guards. The guards check user support, then
 * login, then role or name, and signal failure by throwing ForwardViewException with a view name
 * ("nousersupport", "login", "norole") instead of returning a flag. Each edit action maps request
 * parameters onto an OMSAccessPoint, finds the stored endpoint by name, changes it in memory,
 * saves the whole endpoint file, sets status 200 or 400 and returns the "xml" view.
 */
package zt.verip.web.core.access;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.codec.MD5;
import zt.verip.web.core.Sys;
import zt.verip.web.core.WebRequestUserAuthContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.servlet.ForwardViewException;

@OMSAction(key = "core", module = "core", name = "/omsaccessendpoint", forwards = {
		@Forward(name = "listendpoints", type = ForwardType.ADMIN_JSP, uri = "listendpoints.jsp") })
public class OMSAccessEndPointAction {
	public static void checkLogin(HttpServletRequest request) {
		if (!GlobalContext.getInstance().getIsUserSupport())
			throw new ForwardViewException("nousersupport");
		if (!GlobalContext.getInstance().getUserSupport().isLogin(new WebRequestUserAuthContext(request)))
			throw new ForwardViewException("login");
	}

	public static void checkRole(HttpServletRequest request, String roles) {
		if (!GlobalContext.getInstance().getIsUserSupport())
			throw new ForwardViewException("nousersupport");
		if (!GlobalContext.getInstance().getUserSupport().isLogin(new WebRequestUserAuthContext(request)))
			throw new ForwardViewException("login");
		if (!Sys.hasRole(request, roles))
			throw new ForwardViewException("norole");
	}

	public static void checkUser(HttpServletRequest request, String userName) {
		if (!GlobalContext.getInstance().getIsUserSupport())
			throw new ForwardViewException("nousersupport");
		WebRequestUserAuthContext ctx = new WebRequestUserAuthContext(request);
		if (!GlobalContext.getInstance().getUserSupport().isLogin(ctx))
			throw new ForwardViewException("login");
		if (!userName.equals(GlobalContext.getInstance().getUserSupport().getCurrentLoginUserName(ctx))) {
			throw new ForwardViewException("norole");
		}
	}

	// Passes if the user has one of roles, or if the login name equals any given name. For
	// example, with the role check failing, userName {"a","b"} and login name "b", it returns
	// without throwing. An empty array falls through to norole.
	public static void checkRoles(HttpServletRequest request, String roles, String... userName) {
		if (!GlobalContext.getInstance().getIsUserSupport())
			throw new ForwardViewException("nousersupport");
		WebRequestUserAuthContext ctx = new WebRequestUserAuthContext(request);
		if (!GlobalContext.getInstance().getUserSupport().isLogin(ctx))
			throw new ForwardViewException("login");
		if (!Sys.hasRole(request, roles)) {
			if (userName != null) {
				for (String u : userName) {
					if (u.equals(GlobalContext.getInstance().getUserSupport().getCurrentLoginUserName(ctx))) {
						return;
					}
				}
			}
			throw new ForwardViewException("norole");
		}
	}

	// Puts status 400, the stack trace text and the message into request attributes for the view.
	protected static void setError(HttpServletRequest request, Throwable t) {
		request.setAttribute("statuscode", 400);
		request.setAttribute("errorstring", Sys.printExceptionToString(t));
		request.setAttribute("errormsg", t.getMessage());
	}

	@OMSView(name = "default")
	public String listendpoints(HttpServletRequest request) {
		request.setAttribute("accessendpoints_act", "act");
		request.setAttribute("list", OMSAccessPointFactory.getInstance().getList());
		return "listendpoints";
	}

	@OMSView
	public String saveendpoint(HttpServletRequest request) {
		OMSAccessPoint a = Sys.mappingx(request, OMSAccessPoint.class);
		// Adds only when no endpoint has that name. A duplicate name yields 400 and leaves the
		// list unchanged.
		if (OMSAccessPointFactory.getInstance().find(a.getName()) == null) {
			// Stores the MD5 of uid followed by the plain password, not the password itself.
			// makeUrl later hashes this stored value again with a random id.
			a.setPwd(new MD5().md5String(a.getUid() + a.getPwd()));
			OMSAccessPointFactory.getInstance().add(a);
			OMSAccessPointFactory.getInstance().save();
			Sys.set(request, 200);
		} else
			Sys.set(request, 400);
		return "xml";
	}

	@OMSView
	public String removeendpoint(HttpServletRequest request) {
		OMSAccessPoint a = Sys.mappingx(request, OMSAccessPoint.class);
		try {
			// When no endpoint matches, find returns null, so f.getName() throws and the catch
			// turns that into status 400.
			OMSAccessPoint f = OMSAccessPointFactory.getInstance().find(a.getName());
			OMSAccessPointFactory.getInstance().remove(f.getName());
			OMSAccessPointFactory.getInstance().save();
			Sys.set(request, 200);
		} catch (Exception ex) {
			Sys.set(request, 400);
		}
		return "xml";
	}

	@OMSView
	public String updateendpoint(HttpServletRequest request) {
		OMSAccessPoint a = Sys.mappingx(request, OMSAccessPoint.class);
		OMSAccessPoint f = OMSAccessPointFactory.getInstance().find(a.getName());
		try {
			// Only host, port and uri are copied; name, uid and the stored password hash stay as
			// they were.
			Sys.copyFields(a, f, "host,port,uri");
			OMSAccessPointFactory.getInstance().save();
			Sys.set(request, 200);
		} catch (Exception ex) {
			Sys.set(request, 400);
		}
		return "xml";
	}

	@OMSView
	public String updatepass(HttpServletRequest request) {
		OMSAccessPoint a = Sys.mappingx(request, OMSAccessPoint.class);
		OMSAccessPoint f = OMSAccessPointFactory.getInstance().find(a.getName());
		try {
			// Hashes the new password with the stored uid, not the one sent in the request,
			// matching how saveendpoint built it.
			f.setPwd(new MD5().md5String(f.getUid() + a.getPwd()));
			OMSAccessPointFactory.getInstance().save();
			Sys.set(request, 200);
		} catch (Exception ex) {
			Sys.set(request, 400);
		}
		return "xml";
	}

}
