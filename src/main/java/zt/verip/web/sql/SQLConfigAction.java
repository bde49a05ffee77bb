/*
 * Admin views behind the /sqlconfig action of module core, for browsing SQL caches and editing the
 * SQL definitions held by SQLConfigFactory. Page views put data on the context and return a
 * forward name that the annotation maps to an admin JSP. clearcache, deletecacheobject, save,
 * delete and read instead set a status of 200 or 400 and return "xml". Each view calls
 * checkRolesForwardInner: cache views accept root, admin or sqladmin, while definition views
 * accept only root or sqladmin.
 */
package zt.verip.web.sql;

import zt.verip.sql.cache.CacheManager;
import zt.verip.sql.cache.ICache;
import zt.verip.sql.config.TripConfigFactory;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(module = "core", name = "/sqlconfig", forwards = {
		@Forward(name = "sqlconfig", uri = "sqlconfig.jsp", type = ForwardType.ADMIN_JSP),
		@Forward(name = "sqlcaches", uri = "sqlcaches.jsp", type = ForwardType.ADMIN_JSP),
		@Forward(name = "sqlcachesobjects", uri = "sqlcachesobjects.jsp", type = ForwardType.ADMIN_JSP) }, key = "1")
public class SQLConfigAction {

	@OMSView
	public String sqlcaches(VeripRequestContext ctx) {
		ctx.checkRolesForwardInner("root,admin,sqladmin");
		ctx.add("list", CacheManager.getInstance().getCacheList());
		return "sqlcaches";
	}

	@OMSView
	public String sqlcachesobjects(VeripRequestContext ctx) {
		ctx.checkRolesForwardInner("root,admin,sqladmin");
		String key = ctx.vg("key");
		try {
			ICache ic = CacheManager.getInstance().getCache(key);
			// hascurcache lets the page tell a missing cache (0) from a found one (1). When ic is
			// null, ic.getCachedObjects() throws and the catch swallows it, so the page still
			// opens without objects.
			ctx.add("hascurcache", ic==null?0:1);
			ctx.add("curcache", ic);
			ctx.add("objects", ic.getCachedObjects());
		} catch (Throwable tx) {

		}
		return "sqlcachesobjects";
	}

	@OMSView
	public String clearcache(VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("root,admin,sqladmin");
			String key = ctx.vg("key");
			ICache ic = CacheManager.getInstance().getCache(key);
			// If ic is null, ic.clear() throws and the catch sets 400.
			ic.clear();
			ctx.set(200);
			Sys.loga("ClearCacheObjects(ALL) " + key);
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	@OMSView
	public String deletecacheobject(VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("root,admin,sqladmin");
			String key = ctx.vg("key");
			String okey = ctx.vg("okey");
			ICache ic = CacheManager.getInstance().getCache(key);
			ic.deleteObject(okey);
			Sys.loga("ClearCacheObject: " + key + ", Object: " + okey);
			ctx.set(200);
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	// The default view shows the same page as sqlconfig.
	@OMSView(name = "default")
	public String _sc(VeripRequestContext ctx) {
		return this.sqlconfig(ctx);
	}

	@OMSView
	public String sqlconfig(VeripRequestContext ctx) {
		ctx.checkRolesForwardInner("root,sqladmin");
		String name = ctx.vg("name");
		ctx.add("database", TripConfigFactory.getTripConfig());
		ctx.add("mds", OmsContext.getContext().getModuleList());
		// A non-empty name limits the list to that module's definitions; an absent or empty name
		// lists all of them.
		if (name != null && !"".equals(name)) {
			ctx.add("list", SQLConfigFactory.getInstance().getListByMoudle(name));
		} else {
			ctx.add("list", SQLConfigFactory.getInstance().getList());
		}
		return "sqlconfig";
	}

	@OMSView
	public String save(VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("root,sqladmin");
			SQLConfig c = ctx.mapx(SQLConfig.class);
			// The creator is always set to the current user's ID, overriding any userName taken
			// from the request.
			c.setUserName(ctx.getUID());
			// Parameter fields arrive as numbered groups. For example, param_count 2 reads
			// row_1_default, row_1_display, row_1_name and row_1_type, then the same for row_2_.
			// They are appended after any parameters already on c.
			int pc = ctx.i("param_count");
			for (int i = 0; i < pc; i++) {
				SQLParameter sp = new SQLParameter();
				String pf = "row_" + (i + 1) + "_";
				sp.setDef(ctx.vg(pf + "default"));
				sp.setDisplay(ctx.vg(pf + "display"));
				sp.setName(ctx.vg(pf + "name"));
				sp.setType(ctx.i(pf + "type"));
				c.addParam(sp);
			}
			// addSQL replaces a stored definition with the same name and rewrites the file. A
			// config without a name is ignored, yet the reply is still 200.
			SQLConfigFactory.getInstance().addSQL(c);
			ctx.set(200);
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	@OMSView
	public String delete(VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("root,sqladmin");
			SQLConfig c = ctx.mapx(SQLConfig.class);
			// removeSQL uses only the name, so the other mapped fields make no difference.
			SQLConfigFactory.getInstance().removeSQL(c);
			ctx.set(200);
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}

	@OMSView
	public String read(VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("root,sqladmin");
			String name = ctx.vg("name");
			// findSQL returns null for an unknown name, which makes the next line throw and the
			// reply 400.
			SQLConfig c = SQLConfigFactory.getInstance().findSQL(name);
			ctx.setx(200, c.getXMLTextString());
		} catch (Exception ex) {
			ctx.set(400);
		}
		return "xml";
	}
}
