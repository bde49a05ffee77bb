/*
 * Read contract for a navigation entry: labels, link, css class, parent and child entries.
 */
package zt.verip.web.core.topmenu;

import java.util.List;

public interface INavNode {
	String getName();
	Object getEntity();
	INavNode getParent();
	String getId();
	String getCss();
	String getUrl();
	List<INavNode> getSubNodes();
	
	int getSize();
}
