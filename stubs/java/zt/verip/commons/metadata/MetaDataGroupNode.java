// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.metadata;

/**
 * A group of metadata types: &lt;group group="basic" name="..."&gt; in
 * WEB-INF/configs/metadatatypes.xml.
 */
public class MetaDataGroupNode {
	private final String group;

	public MetaDataGroupNode(String group) {
		this.group = group;
	}

	public String getGroup() {
		return group;
	}
}
