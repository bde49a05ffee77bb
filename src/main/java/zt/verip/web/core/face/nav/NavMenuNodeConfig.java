package zt.verip.web.core.face.nav;

import zt.verip.web.core.nav.AbstractNavNodeConfig;

/**
 * 导航菜单配置
 */
public class NavMenuNodeConfig extends AbstractNavNodeConfig<INavMenuNode> {

	public NavMenuNodeConfig(String id, String name, INavMenuNode root) {
		super(id, name, root);
	}
}
