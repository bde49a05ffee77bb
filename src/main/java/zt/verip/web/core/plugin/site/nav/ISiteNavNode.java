/*
 * Contract for a navigation tree node: identity and display data, child nodes, and copies tailored
 * to a user name or a site id.
 */
package zt.verip.web.core.plugin.site.nav;

import java.util.List;

public interface ISiteNavNode {
	String getName();
	Object getEntity();
	ISiteNavNode getParent();
	String getId();
	String getCss();
	String getUrl();
	List< ISiteNavNode> getSubNodes();
	int getSize();
	ISiteNavNode getCopyByUserName(String userName);
	ISiteNavNode getCopyBySiteId(String siteId); 
	
}
