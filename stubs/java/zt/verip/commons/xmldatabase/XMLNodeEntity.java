// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.xmldatabase;

/**
 * A row of an XMLDataTable. A row class also has a constructor taking its org.w3c.dom.Node,
 * used when the table file is read, and may have getPid() for XMLDataTable.getListPid.
 */
public interface XMLNodeEntity extends Comparable<XMLNodeEntity> {
	/**
	 * The key that identifies the row in its table.
	 */
	Object getKey();

	/**
	 * The row as one XML element, as written to the table file.
	 */
	String getXMLString();
}
