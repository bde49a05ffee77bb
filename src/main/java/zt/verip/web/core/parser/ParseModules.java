/*
 * Registers module configurations and annotated menu trees in the shared OmsContext and site
 * context. parseClass instantiates Module-annotated direct subclasses of AbstractModuleConfig,
 * applies template overrides from settings, and adds the module and its menu tree. parseMenus adds
 * MenuNodes trees to the left menus and then always runs parseSiteMenus for SiteMenuNodes trees.
 */
package zt.verip.web.core.parser;

import java.util.List;

import zt.verip.web.core.AbstractModuleConfig;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.MenuNodes;
import zt.verip.web.core.annotation.Module;
import zt.verip.web.core.annotation.SiteMenuNodes;
import zt.verip.web.core.menu.LabelNode;
import zt.verip.web.core.plugin.site.OMSSiteContext;

/**
 * The Class ParseModules.
 */
public class ParseModules {
	/**
	 * Parses the class.
	 * 
	 * @param c
	 *            the c
	 */
	protected static void parseClass(Class<?> c) {

		if (c == null) {
			return;
		}
		// The superclass is compared by name, so only classes that extend AbstractModuleConfig
		// directly are taken.
		if (c.getSuperclass() == null
				|| !c.getSuperclass().getName()
						.equals(AbstractModuleConfig.class.getName())) {
			return;
		}
		try {
			if (c.getConstructor() == null) {
				// 不包含无参构造方法的声明类
				return;
			}
		} catch (Exception e) {
			return;
		}
		Module as = c.getAnnotation(Module.class);

		if (as != null) {
			try {
				AbstractModuleConfig mc = (AbstractModuleConfig) c
						.newInstance();
				// Settings keyed front.templates.module.<name> and admin.templates.module.<name>
				// replace the templates only when non-empty.
				String temp = Sys.SC("front.templates.module." + as.name());
				if (temp != null && !"".equals(temp)) {
					mc.setTemplate(temp);
				}
				temp = Sys.SC("admin.templates.module." + as.name());
				if (temp != null && !"".equals(temp)) {
					mc.setAdminTemplate(temp);
				}
				List<LabelNode> lns = LabelNode.buildTree(as.menuNodes(), as);
				OmsContext.getContext().addModule(mc);
				OmsContext.getContext().getLeftMenus().addSubMenuTree(lns);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected static void parseMenus(Class<?> c) {

		if (c == null) {
			return;
		}
		MenuNodes m = c.getAnnotation(MenuNodes.class);
		if(m!=null)
		{
			// Failures while building or adding a menu tree are ignored without output.
			try {
				List<LabelNode> lns = LabelNode.buildTree(m);

				OmsContext.getContext().getLeftMenus().addSubMenuTree(lns);
			} catch (Exception e) {
			}
		}
		// Site menus are checked for every class, whether or not it has MenuNodes.
		parseSiteMenus(c);
	}

	protected static void parseSiteMenus(Class<?> c) {

		if (c == null) {
			return;
		}
		SiteMenuNodes m = c.getAnnotation(SiteMenuNodes.class);
		if(m!=null)
		{
			try {
				List<LabelNode> lns = LabelNode.buildTree(m);

				OMSSiteContext.getContext().getSiteRootMenu().addSubMenuTree(lns);
			} catch (Exception e) {
			}
		}
	}

}
