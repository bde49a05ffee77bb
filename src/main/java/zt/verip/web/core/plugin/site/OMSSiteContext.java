/*
 * Holds one eagerly created instance whose root menu node is shared by every caller and serves as
 * the top of the site menu.
 */
package zt.verip.web.core.plugin.site;

import zt.verip.web.core.menu.LabelNode;

/**
 * 站点上下文环境
 *
 */
public final class OMSSiteContext {
	private OMSSiteContext(){}
	private static OMSSiteContext context = new OMSSiteContext();
	public static OMSSiteContext getContext() {
		return context;
	}
	public  LabelNode siteRootMenu = new LabelNode("root", "core.site.root.menu", "",0);
	public LabelNode getSiteRootMenu() {
		return siteRootMenu;
	}
	
	
}
