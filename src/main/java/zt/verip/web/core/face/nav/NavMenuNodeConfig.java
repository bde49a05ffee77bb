/*
 * Final, immutable holder that names a navigation menu by id and display name and keeps its root
 * INavMenuNode.
 */
package zt.verip.web.core.face.nav;

/**
 * 导航菜单配置
 */
public final class NavMenuNodeConfig {
	private String name;
	private String id;
	private INavMenuNode root;

	public NavMenuNodeConfig(String id, String name, INavMenuNode root) {
		this.id = id;
		this.name = name;
		this.root = root;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

	public INavMenuNode getRoot() {
		return root;
	}
}
