/*
 * Holds a navigation configuration's id and display name together with the root INavNode of its
 * tree, all fixed at construction.
 */
package zt.verip.web.core.topmenu;

/**
 * 导航配置
 */
public final class NavNodeConfig {
	private String name;
	private String id;
	private INavNode root;

	public NavNodeConfig(String id, String name, INavNode root) {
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

	public INavNode getRoot() {
		return root;
	}
}
