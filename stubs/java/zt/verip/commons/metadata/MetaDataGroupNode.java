// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.metadata;

/**
 * A group of metadata types: &lt;group group="basic" name="..."&gt; in
 * WEB-INF/configs/metadatatypes.xml.
 */
public class MetaDataGroupNode {
	private final String group;
	private final String name;

	public MetaDataGroupNode(String group, String name) {
		this.group = group;
		this.name = name;
	}

	public String getGroup() {
		return group;
	}

	public String getName() {
		return name;
	}
}
