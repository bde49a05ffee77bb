/*
 * Named, identified holder of a navigation tree root. Its copy methods keep the id and name and
 * ask the root for a user-specific or site-specific copy.
 */
package zt.verip.web.core.plugin.site.nav;

public final class SiteNavNodeConfig {
	private String name;
	private String id;
	private ISiteNavNode root;

	public SiteNavNodeConfig() {

	}

	public SiteNavNodeConfig(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public SiteNavNodeConfig(String id, String name, ISiteNavNode root) {
		this.id = id;
		this.name = name;
		this.root = root;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ISiteNavNode getRoot() {
		return root;
	}

	public void setRoot(ISiteNavNode root) {
		this.root = root;
	}

	/**
	 * Needs a root. A config built with the no-argument or two-argument constructor and never
	 * given setRoot throws NullPointerException here. The new config carries the root's copy,
	 * which for DefaultSiteNavNode is the very same object.
	 */
	public SiteNavNodeConfig copyByUser(String userName) {
		SiteNavNodeConfig config = new SiteNavNodeConfig();
		config.id = this.id;
		config.name = this.name;
		config.root = this.root.getCopyByUserName(userName);
		return config;
	}

	public SiteNavNodeConfig copyBySite(String siteId) {
		SiteNavNodeConfig config = new SiteNavNodeConfig();
		config.id = this.id;
		config.name = this.name;
		config.root = this.root.getCopyBySiteId(siteId);
		return config;
	}
}
