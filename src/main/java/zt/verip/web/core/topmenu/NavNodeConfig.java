package zt.verip.web.core.topmenu;

import zt.verip.web.core.nav.AbstractNavNodeConfig;

/**
 * 导航配置
 */
public class NavNodeConfig extends AbstractNavNodeConfig<INavNode> {

	public NavNodeConfig(String id, String name, INavNode root) {
		super(id, name, root);
	}
}
