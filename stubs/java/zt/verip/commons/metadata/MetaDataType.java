// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.metadata;

/**
 * One metadata type (a kind of classification data): &lt;type mtype="..." name="..."
 * level="..."/&gt; inside a &lt;group&gt; of WEB-INF/configs/metadatatypes.xml. level is the
 * depth of its tree (0 = no limit).
 */
public class MetaDataType {
	private final String mtype;
	private final String group;
	private final int level;

	public MetaDataType(String mtype, String group, int level) {
		this.mtype = mtype;
		this.group = group;
		this.level = level;
	}

	public String getMtype() {
		return mtype;
	}

	public String getGroup() {
		return group;
	}

	public int getLevel() {
		return level;
	}
}
