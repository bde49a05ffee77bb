/*
 * Lazily created singleton that keeps a list of navigation configurations, seeded with a default
 * one whose root is an empty DefaultSiteNavNode. addUrl appends leaf nodes under that default
 * root, addConfig appends whole configurations, and getConfig finds one by id. The per-site and
 * per-user getters build a fresh list holding each config's copy, leaving the stored list
 * unchanged.
 */
package zt.verip.web.core.plugin.site.nav;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SiteNavConfigFactory {
	/**
	 * Set by the first getInstance call while it is null; later calls return the same object.
	 */
	public static SiteNavConfigFactory instance = null;
	private List<SiteNavNodeConfig> configs = new ArrayList<SiteNavNodeConfig>();
	private SiteNavNodeConfig defaultConfig = null;

	public static SiteNavConfigFactory getInstance() {
		if (instance == null)
			instance = new SiteNavConfigFactory();
		return instance;
	}

	private SiteNavConfigFactory() {
		defaultConfig = new SiteNavNodeConfig("omssite_navdefault",
				"oms.site.nav.default.guides", new DefaultSiteNavNode());
		configs.add(defaultConfig);
	}

	/**
	 * Always targets the seeded default configuration, even if other configs were added later.
	 */
	public void addUrl(String id, String name, String css, String url) {
		defaultConfig.getRoot().getSubNodes().add(
				new DefaultSiteNavNode(id, name, css, url));
	}

	public void addConfig(SiteNavNodeConfig config) {
		configs.add(config);
	}

	/**
	 * Linear scan that returns the first config whose id matches, so when addConfig adds duplicate
	 * ids, the earliest wins. A null id throws NullPointerException, and no match returns null.
	 */
	public SiteNavNodeConfig getConfig(String id) {
		for (SiteNavNodeConfig c : configs) {
			if (id.equals(c.getId()))
				return c;
		}
		return null;
	}

	public Collection<SiteNavNodeConfig> getConfigs() {
		return configs;
	}

	public Collection<SiteNavNodeConfig> getConfigsBySiteId(String siteId) {
		List<SiteNavNodeConfig> ncs = new ArrayList<SiteNavNodeConfig>();
		for (SiteNavNodeConfig config : configs) {
			ncs.add(config.copyBySite(siteId));
		}
		return ncs;
	}

	public Collection<SiteNavNodeConfig> getConfigsByUserName(String userName) {
		List<SiteNavNodeConfig> ncs = new ArrayList<SiteNavNodeConfig>();
		for (SiteNavNodeConfig config : configs) {
			ncs.add(config.copyByUser(userName));
		}
		return ncs;
	}
}
