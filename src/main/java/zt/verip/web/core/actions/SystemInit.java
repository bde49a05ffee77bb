/*
 * Startup hook that loads finder SQL from WEB-INF/findersqls under app.path, registers
 * SystemDestroy for shutdown and starts the cluster thread. Each of these three steps swallows its
 * own failure. It then builds the admin guide navigation menu and registers the built-in UI
 * forward views. The menu is added to NavMenuConfigFactory only after all its nodes are appended.
 */
package zt.verip.web.core.actions;

import java.io.File;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Init;
import zt.verip.commons.core.InitObject;
import zt.verip.sql.finder.DBFinderFactory;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.cluster.VeripClusterThread;
import zt.verip.web.core.config.ActionFactory;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.face.nav.DefaultNavMenuNode;
import zt.verip.web.core.face.nav.NavMenuConfigFactory;
import zt.verip.web.core.face.nav.NavMenuNodeConfig;
import zt.verip.web.tags.MsgFormat;

@Init
public class SystemInit implements InitObject {
	/**
	 * The menu config that init builds; add appends to its root, so it must be set before any add
	 * call.
	 */
	NavMenuNodeConfig zhetao;

	public void init(GlobalContext globalContext) {
		// init info
		try {
			DBFinderFactory.getInstance().loadFromDir(new File(Sys.get("app.path"), "WEB-INF/findersqls"));
		} catch (Exception ex) {
		}
		try {
			OmsContext.getContext().addDestroyable(new SystemDestroy());
		} catch (Exception ex) {
		}
		try {
			VeripClusterThread.getThread().start();
		} catch (Exception ex) {
		}
		// Assigned here so the add calls below have a root to append to.
		zhetao = new NavMenuNodeConfig("jtrip_verip_admins", "oms.nav.veripcore.guides", new DefaultNavMenuNode());
		add("uitest", "veripcore.oms?omsv=dev");
		add("entityuilist", "veripcore.oms?omsv=entityuilist");
		add("clusterconfig", "veripcluster.oms?omsv=configs");
		add("logreader", "veriplogreader.oms");
		add("veripsysconfig", "veripsysconfig.oms?omsv=sysconfigs");
		add("veripstatus", "veripstatus.oms");
		add("sqlconfig", "sqlconfig.oms");
		add("sqlcaches", "sqlconfig.oms?omsv=sqlcaches");
		ActionFactory.getInstance().addView(
				new ForwardView("autolist", "/WEB-INF/views/public/ui/autolist.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("autoshow", "/WEB-INF/views/public/ui/autoshow.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("autoshowinlist", "/WEB-INF/views/public/ui/autoshowinlist.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("entityuilist", "/WEB-INF/views/public/ui/entityuilist.jsp", false));
		ActionFactory.getInstance().addView(new ForwardView("uitest", "/WEB-INF/views/public/ui/uitest.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("veripcoreindex", "/WEB-INF/views/public/ui/veripcoreindex.jsp", false));
		NavMenuConfigFactory.getInstance().addConfig(zhetao);
	}

	/**
	 * Appends a menu node; id "uitest" gives node id "verip_core_uitest" and the label from
	 * message key "oms.verip.nav.uitest". It returns this, although init does not chain the calls.
	 */
	SystemInit add(String id, String url) {
		zhetao.getRoot().getSubNodes()
				.add(new DefaultNavMenuNode("verip_core_" + id, MsgFormat.format("oms.verip.nav." + id), "", url));
		return this;
	}
}
