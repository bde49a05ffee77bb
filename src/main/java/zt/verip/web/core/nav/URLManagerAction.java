/*
 * Backs the admin navigation editor. getsubnode returns one menu node and its children as XML,
 * using toXML. urlselect fills the request for the URL picker page, and iconselect lists image
 * files under the configured icon directory for the icon picker. Each method checks login first.
 */
package zt.verip.web.core.nav;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.List;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.StringHelper;
import zt.verip.commons.util.XML;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(key = "core", name = "/urlmanager", module = "core", forwards = {
		@Forward(name = "iconselect", type = ForwardType.ADMIN_JSP, uri = "iconselect.jsp"),
		@Forward(name = "urlselect", type = ForwardType.ADMIN_JSP, uri = "urlselect.jsp") })
public class URLManagerAction 
{
 	@OMSView(xml = true, csrf = false) 	
	public String getsubnode(VeripRequestContext ctx) {
		// Any exception from the login check or either lookup is swallowed, and the reply is
		// whatever s held by then, often empty, still with status 200.
		String s = "";
		try {
			ctx.checkLogin();
			String path = ctx.vg("path");
			String gid = ctx.vg("gid");
			URLGroupNode g = OmsContext.getContext().findGroup(gid);
			URLNode n = g.findNodePath(path);
			s += toXML(n, "parent");
			// For XMLURLNode, getSubNodes sorts by showorder first, so the child elements follow
			// the one parent element in ascending showorder.
			List<URLNode> subs = n.getSubNodes();
			for (URLNode ns : subs) {
				s += toXML(ns, "node");
			}
		} catch (Exception ex) {

		}
		ctx.setx(200, s);
		return "xml";
	}

	// Builds a self-closing element named by tag, with one attribute per node field. The attribute
	// name moudle is kept as spelled, so readers of this XML must use it.
	static  String toXML(URLNode n, String tag) {
		String s = "<" + tag;
		s += XML.p("id", n.getId());
		s += XML.p("name", n.getName());
		s += XML.p("actcss", n.getActcss());
		s += XML.p("icon", n.getIcon());
		s += XML.p("target", n.getTarget());
		s += XML.p("forbidroles", n.getForbidroles());
		s += XML.p("allowroles", n.getAllowroles());
		s += XML.p("moudle", n.getMoudle());
		s += XML.p("url", n.getUrl());
		s += XML.p("showorder", n.getShoworder());
		s += "/>";
		return s;
	}

	@OMSView(csrf = false)
	public void urlselect(VeripRequestContext ctx) {
		ctx.checkLoginForward();		 
		String setid = ctx.g("setfunc");
		if (setid == null || "".equals(setid))
			setid = "ICONSUMIOSelector";
 
		ctx.add("urlgroups", OmsContext.getContext().getUrlgroups());
	 
		String gid = ctx.g("gid");
		boolean hasg = false;
		// urlgroup is added only when gid names an existing group, and hasg tells the view whether
		// it is present, as 1 or 0.
		if (gid != null && !"".equals(gid)) {
			URLGroupNode gn = OmsContext.getContext().findGroup(gid);
			if (gn != null) {				
				hasg = true;
				ctx.add("urlgroup", gn);
			}
		}

		ctx.add("hasg", hasg ? 1 : 0);
		ctx.add("setfunc", setid);
	}

	@OMSView(csrf = false)
	public String iconselect(VeripRequestContext ctx) 
	{
		ctx.checkLoginForward();
		String setid = ctx.g("setid");
		if (setid == null || "".equals(setid))
			setid = "icon";
		int p = ctx.p();
		try {
			String iconpath = Sys.SC("system.icons.path");
			String cat = ctx.g("cat");
			if (cat != null)
				cat = StringHelper.$replace(cat, ".", "");
			else
				cat = "";
			// This key is set before any directory check, so an unknown category still gets its
			// act marker.
			ctx.add("iconselect_css_act_" + cat, "act");
			if (iconpath == null || "".equals(iconpath))
				iconpath = "verip_private/icons";
			String path = Sys.get("app.path") + "/" + iconpath;

			ctx.add("iconpath", iconpath);
			File f = new File(path);
			DataList<String> list = new DataList<String>();
			DataList<String> cats = new DataList<String>();
			if (f.exists() && f.isDirectory()) {
				File fx = f;
				if (cat != null && !"".equals(cat))
					fx = new File(f, cat);
				// An unknown category falls back to the root, and the prefix test below then
				// leaves cat out of the paths. Example: root verip_private/icons, cat flags and
				// file cn.png give verip_private/icons/flags/cn.png, while a root file a.png gives
				// verip_private/icons/a.png.
				if (!fx.exists() || !fx.isDirectory())
					fx = f;
				String[] fs = fx.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String name) {
						name = name.toLowerCase();
						return name.endsWith(".png") || name.endsWith(".gif") || name.endsWith(".jpg")
								|| name.endsWith(".jpeg") || name.endsWith(".bmp");
					}
				});
				// Categories are the direct subdirectories of the root, never of the chosen
				// category.
				File[] cs = f.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return pathname.isDirectory();
					}
				});
				for (File fdir : cs) {
					cats.add(fdir.getName());
				}
				for (String s : fs) {
					list.add(iconpath + "/" + (fx == f ? "" : cat + "/") + s);
				}
			}
			// If an exception was thrown, list and cats stay unset, while setid below is added in
			// every case.
			ctx.add("list", list.getPage(p, 40));
			ctx.add("cats", cats);
		} catch (Exception ex) {

		}
		ctx.add("setid", setid);
		return "iconselect";
	}

}
