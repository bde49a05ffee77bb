package zt.verip.web.core.plugin.site.nav;

import zt.verip.web.core.nav.AbstractNavNodeConfig;

public final class SiteNavNodeConfig extends AbstractNavNodeConfig<ISiteNavNode> {

	public SiteNavNodeConfig() {

	}

	public SiteNavNodeConfig(String id, String name) {
		super(id, name, null);
	}

	public SiteNavNodeConfig(String id, String name, ISiteNavNode root) {
		super(id, name, root);
	}

	public SiteNavNodeConfig copyByUser(String userName) {
		return new SiteNavNodeConfig(getId(), getName(), getRoot().getCopyByUserName(userName));
	}

	public SiteNavNodeConfig copyBySite(String siteId) {
		return new SiteNavNodeConfig(getId(), getName(), getRoot().getCopyBySiteId(siteId));
	}
}
