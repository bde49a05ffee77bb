/*
 * Admin endpoints for the role tree and for per-action access settings. Role edits go to OMSConfig
 * and to the live OmsContext tree. Access settings are stored as properties named
 * "oms.<type>.<action>[.<view>].<suffix>". Every write saves WEB-INF/configs/oms-core-configs.xml
 * under app.path, and setting changes then call FeedAllAccessControls.resetActionAccess. Results
 * go back as small XML status codes through the "xml" forward.
 */
package zt.verip.web.core.actions;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.annotation.WebPart;
import zt.verip.commons.annotation.WebPartType;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.config.FeedAllAccessControls;
import zt.verip.web.core.config.RoleNode;
import zt.verip.web.core.config.xml.OMSConfig;
import zt.verip.web.core.config.xml.OMSXMLProperty;
import zt.verip.web.core.config.xml.OMSXMLRole;

@OMSAction(module = "core", name = "/omsroleadmin", forwards = { @Forward(name = "index", uri = "omsroleadmin.jsp", type = ForwardType.ADMIN_JSP) }, key = "1")
public class RoleManagerAction {

	// Shows the role admin page after the admin/root role check.
	@OMSView(name = "default")
	public String index(VeripRequestContext ctx) {
		ctx.checkRolesForwardInner("admin,root");
		return "index";
	}

	// Builds the XML for the roles of the modules named in "ms" by joining each RoleNode's XML
	// with no wrapping element. Any exception, including a failed login check, yields status 400.
	@OMSView(csrf = false)
	public String listroles(VeripRequestContext ctx) {
		try {
			ctx.checkLogin();
			StringBuffer sb = new StringBuffer();
			// 模块
			String mds = ctx.vg("ms");
			Collection<RoleNode> rs = OmsContext.getContext().listRolesByModules(mds);
			for (RoleNode r : rs) {
				sb.append(r.toXML());
			}
			ctx.setx(200, sb.toString());
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	// Returns the whole role tree as XML, starting at the root node.
	@OMSView(csrf = false)
	public String listroletree(VeripRequestContext ctx) {
		try {
			ctx.checkLogin();
			StringBuffer sb = new StringBuffer();
			sb.append(OmsContext.getContext().getRootRoleNode().toXMLTree());
			ctx.setx(200, sb.toString());
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	// 添加一个角色
	@OMSView
	public String addorupdate(HttpServletRequest request, VeripRequestContext ctx) {
		// Maps request fields onto an OMSXMLRole and rejects it with a bare exception if name,
		// parent, display or module is null or empty. It then updates the stored config, adds the
		// node to the live tree and saves the file, in that order. Any exception gives status 400.
		try {
			ctx.checkRolesForwardInner("admin,root");
			OMSXMLRole omsr = Sys.mappingx(request, OMSXMLRole.class);
			if (omsr.getName() == null || "".equals(omsr.getName())) {
				throw new Exception();
			}
			if (omsr.getParent() == null || "".equals(omsr.getParent())) {
				throw new Exception();
			}
			if (omsr.getDisplay() == null || "".equals(omsr.getDisplay())) {
				throw new Exception();
			}
			if (omsr.getModule() == null || "".equals(omsr.getModule())) {
				throw new Exception();
			}
			OMSConfig.getInstance().addOrUpdate(omsr);
			OmsContext.getContext().addRoleNode(omsr.toRoleNode());
			OMSConfig.getInstance().saveConfigs(Sys.get("app.path") + "/WEB-INF/configs/oms-core-configs.xml");
			Sys.setXML(request, 200);
		} catch (Exception e) {
			Sys.setXML(request, 400);
		}
		return "xml";
	}

	@OMSView
	public String delete(HttpServletRequest request, VeripRequestContext ctx) {
		// Removes the named role from the live tree first, then from the stored config, then saves
		// the file. Any exception gives status 400.
		try {
			ctx.checkRolesForwardInner("admin,root");
			String name = request.getParameter("name");
			OmsContext.getContext().removeRoleNode(name);
			OMSConfig.getInstance().removeRole(name);
			OMSConfig.getInstance().saveConfigs(Sys.get("app.path") + "/WEB-INF/configs/oms-core-configs.xml");
			Sys.setXML(request, 200);
		} catch (Exception e) {
			Sys.setXML(request, 400);
		}
		return "xml";
	}

	// Registers a JSP web part through its annotation; the method body itself does nothing.
	@WebPart(name = "oms.role.select", type = WebPartType.JSP_PART, author = "anon", display = "List System roles", jsp = "/WEB-INF/views/core/ctls/webpart/rolelistselpart.jsp")
	public void listRole() {
	}

	// Writes eight access properties for one action or action.view key. Example: setaction "user",
	// setview "list", no type gives "oms.actions.user.list.isneedlogin" and so on. Empty
	// loginpage, norolepage and type default to "login", "norole" and "actions". Any failure
	// writes "<c>401</c>".
	@OMSView
	public String saveConfig(HttpServletRequest request, VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("admin,root");
			String action = Sys.v(request, "setaction");
			String view = Sys.v(request, "setview");
			String type = Sys.v(request, "type");
			String loginpage = Sys.v(request, "loginpage");
			String norolepage = Sys.v(request, "norolepage");
			String allowRoles = Sys.v(request, "allowroles");
			String forbidRoles = Sys.v(request, "forbidroles");
			String allowIps = Sys.v(request, "allowips");
			String forbidIps = Sys.v(request, "forbidips");
			boolean login = "true".equals(Sys.v(request, "needlogin"));
			boolean isxml = "true".equals(Sys.v(request, "isxml"));
			if (loginpage == null || "".equals(loginpage)) {
				loginpage = "login";
			}
			if (norolepage == null || "".equals(norolepage)) {
				norolepage = "norole";
			}
			if (type == null || "".equals(type)) {
				type = "actions";
			}
			String key = action;
			if (view != null && !"".equals(view)) {
				key = key + "." + view;
			}
			OMSXMLProperty p;
			p = new OMSXMLProperty("oms." + type + "." + key + ".isneedlogin", login + "");
			OMSConfig.getInstance().addOrUpdate(p);
			p = new OMSXMLProperty("oms." + type + "." + key + ".isxmlforwad", isxml + "");
			OMSConfig.getInstance().addOrUpdate(p);
			p = new OMSXMLProperty("oms." + type + "." + key + ".allow.roles", allowRoles);
			OMSConfig.getInstance().addOrUpdate(p);
			p = new OMSXMLProperty("oms." + type + "." + key + ".forbid.roles", forbidRoles);
			OMSConfig.getInstance().addOrUpdate(p);
			p = new OMSXMLProperty("oms." + type + "." + key + ".loginpage", loginpage);
			OMSConfig.getInstance().addOrUpdate(p);
			p = new OMSXMLProperty("oms." + type + "." + key + ".norolepage", norolepage);
			OMSConfig.getInstance().addOrUpdate(p);
			// The role lists are stored as given, but a missing IP list is stored as "".
			p = new OMSXMLProperty("oms." + type + "." + key + ".allowiplist", allowIps == null ? "" : allowIps);
			OMSConfig.getInstance().addOrUpdate(p);
			p = new OMSXMLProperty("oms." + type + "." + key + ".forbidiplist", forbidIps == null ? "" : forbidIps);
			OMSConfig.getInstance().addOrUpdate(p);
			OMSConfig.getInstance().saveConfigs(Sys.get("app.path") + "/WEB-INF/configs/oms-core-configs.xml");
			// Only the action name is reset, even when the key includes a view.
			FeedAllAccessControls.resetActionAccess(action);
			request.setAttribute("xml", "<c>200</c>");
		} catch (Exception e) {
			e.printStackTrace();
			request.setAttribute("xml", "<c>401</c>");
		}
		return "xml";
	}

	// 批量设置
	@OMSView
	public String saveConfigBat(HttpServletRequest request, VeripRequestContext ctx) {
		// Batch form of saveConfig. For type "actions", setaction is split on commas and each name
		// gets the single view. For any other type, setview is split and each part is added to the
		// one action; an empty part writes action-level keys. A missing setaction, or a missing
		// setview for a non-action type, makes split throw, which ends as code 401.
		try {
			ctx.checkRolesForwardInner("admin,root");
			String action = Sys.v(request, "setaction");
			String view = Sys.v(request, "setview");
			String type = Sys.v(request, "type");
			String loginpage = Sys.v(request, "loginpage");
			String norolepage = Sys.v(request, "norolepage");
			String allowRoles = Sys.v(request, "allowroles");
			String forbidRoles = Sys.v(request, "forbidroles");
			String allowIps = Sys.v(request, "allowips");
			String forbidIps = Sys.v(request, "forbidips");
			boolean login = "true".equals(Sys.v(request, "needlogin"));
			boolean isxml = "true".equals(Sys.v(request, "isxml"));
			if (loginpage == null || "".equals(loginpage)) {
				loginpage = "login";
			}
			if (norolepage == null || "".equals(norolepage)) {
				norolepage = "norole";
			}
			if (type == null || "".equals(type)) {
				type = "actions";
			}
			OMSXMLProperty p;
			if ("actions".equals(type)) {
				String[] parts = action.split(",");
				for (int i = 0; i < parts.length; i++) {
					String key = parts[i];
					if (view != null && !"".equals(view)) {
						key = key + "." + view;
					}
					p = new OMSXMLProperty("oms." + type + "." + key + ".isneedlogin", login + "");
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".isxmlforwad", isxml + "");
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".allow.roles", allowRoles);
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".forbid.roles", forbidRoles);
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".loginpage", loginpage);
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".norolepage", norolepage);
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".allowiplist", allowIps == null ? "" : allowIps);
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".forbidiplist",
							forbidIps == null ? "" : forbidIps);
					OMSConfig.getInstance().addOrUpdate(p);
					// Each item saves the config file and resets its access before the next item
					// starts, so a failure midway leaves earlier items saved.
					OMSConfig.getInstance().saveConfigs(Sys.get("app.path") + "/WEB-INF/configs/oms-core-configs.xml");
					FeedAllAccessControls.resetActionAccess(parts[i]);
				}
			} else {
				String[] parts = view.split(",");
				for (int i = 0; i < parts.length; i++) {
					String key = action;
					if (parts[i] != null && !"".equals(parts[i])) {
						key = key + "." + parts[i];
					}
					p = new OMSXMLProperty("oms." + type + "." + key + ".isneedlogin", login + "");
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".isxmlforwad", isxml + "");
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".allow.roles", allowRoles);
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".forbid.roles", forbidRoles);
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".loginpage", loginpage);
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".norolepage", norolepage);
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".allowiplist", allowIps == null ? "" : allowIps);
					OMSConfig.getInstance().addOrUpdate(p);
					p = new OMSXMLProperty("oms." + type + "." + key + ".forbidiplist",
							forbidIps == null ? "" : forbidIps);
					OMSConfig.getInstance().addOrUpdate(p);
					OMSConfig.getInstance().saveConfigs(Sys.get("app.path") + "/WEB-INF/configs/oms-core-configs.xml");
					// Every view part resets the same action.
					FeedAllAccessControls.resetActionAccess(action);
				}
			}
			request.setAttribute("xml", "<c>200</c>");
		} catch (Exception e) {
			e.printStackTrace();
			request.setAttribute("xml", "<c>401</c>");
		}
		return "xml";
	}

	@OMSView
	public String deleteConfig(HttpServletRequest request, VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("admin,root");
			String action = Sys.v(request, "setaction");
			String view = Sys.v(request, "setview");
			String type = Sys.v(request, "type");
			if (type == null || "".equals(type)) {
				type = "actions";
			}
			String key = action;
			if (view != null && !"".equals(view)) {
				key = key + "." + view;
			}
			OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".isneedlogin");
			OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".isxmlforwad");
			OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".allow.roles");
			OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".forbid.roles");
			OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".loginpage");
			OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".norolepage");
			OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".allowiplist");
			OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".forbidiplist");
			OMSConfig.getInstance().saveConfigs(Sys.get("app.path") + "/WEB-INF/configs/oms-core-configs.xml");
			FeedAllAccessControls.resetActionAccess(action);
			request.setAttribute("xml", "<c>200</c>");
		} catch (Exception e) {
			e.printStackTrace();
			request.setAttribute("xml", "<c>401</c>");
		}
		return "xml";
	}

	@OMSView
	public String deleteConfigBat(HttpServletRequest request, VeripRequestContext ctx) {
		// Batch form of deleteConfig, splitting setaction or setview on commas the same way as
		// saveConfigBat.
		try {
			ctx.checkRolesForwardInner("admin,root");
			String action = Sys.v(request, "setaction");
			String view = Sys.v(request, "setview");
			String type = Sys.v(request, "type");
			if (type == null || "".equals(type)) {
				type = "actions";
			}
			if ("actions".equals(type)) {
				String[] parts = action.split(",");
				for (int i = 0; i < parts.length; i++) {
					String key = parts[i];
					if (view != null && !"".equals(view)) {
						key = key + "." + view;
					}
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".isneedlogin");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".isxmlforwad");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".allow.roles");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".forbid.roles");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".loginpage");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".norolepage");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".allowiplist");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".forbidiplist");
					// As in saveConfigBat, each item is saved and reset before the next item, so a
					// failure leaves earlier removals saved.
					OMSConfig.getInstance().saveConfigs(Sys.get("app.path") + "/WEB-INF/configs/oms-core-configs.xml");
					FeedAllAccessControls.resetActionAccess(parts[i]);
				}
			} else {
				String[] parts = view.split(",");
				for (int i = 0; i < parts.length; i++) {
					String key = action;
					if (parts[i] != null && !"".equals(parts[i])) {
						key = key + "." + parts[i];
					}
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".isneedlogin");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".isxmlforwad");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".allow.roles");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".forbid.roles");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".loginpage");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".norolepage");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".allowiplist");
					OMSConfig.getInstance().rmoveProperty("oms." + type + "." + key + ".forbidiplist");
					OMSConfig.getInstance().saveConfigs(Sys.get("app.path") + "/WEB-INF/configs/oms-core-configs.xml");
					FeedAllAccessControls.resetActionAccess(action);
				}
			}
			request.setAttribute("xml", "<c>200</c>");
		} catch (Exception e) {
			e.printStackTrace();
			request.setAttribute("xml", "<c>401</c>");
		}
		return "xml";
	}
}
