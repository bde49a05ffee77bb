// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.xmldatabase;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The XML tables of the application by name (files usually under
 * WEB-INF/configs/xmldatabases/&lt;table&gt;.xml).
 */
public class XMLDatabase {

	private static final XMLDatabase instance = new XMLDatabase();

	private final Map<String, XMLDataTable<? extends XMLNodeEntity>> tables = new LinkedHashMap<String, XMLDataTable<? extends XMLNodeEntity>>();

	public static XMLDatabase getInstance() {
		return instance;
	}

	private XMLDatabase() {
	}

	/**
	 * Registers a table under its name, replacing one of the same name.
	 */
	public synchronized void addTable(XMLDataTable<? extends XMLNodeEntity> table) {
		tables.put(table.getTableName(), table);
	}

	/**
	 * The table of that name, or null.
	 */
	public synchronized XMLDataTable<? extends XMLNodeEntity> getTable(String name) {
		return tables.get(name);
	}

	/**
	 * The table of the file at path, named after the file without its extension; opened and
	 * registered on first use.
	 */
	@SuppressWarnings("unchecked")
	public synchronized <T extends XMLNodeEntity> XMLDataTable<T> initTable(String path, Class<T> clz) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		XMLDataTable<? extends XMLNodeEntity> t = tables.get(name);
		if (t != null && new File(t.getPath()).getAbsolutePath().equals(new File(path).getAbsolutePath())) {
			return (XMLDataTable<T>) t;
		}
		XMLDataTable<T> n = new XMLDataTable<T>(path, clz, name);
		tables.put(name, n);
		return n;
	}
}
