// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.xmldatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.core.DataList;

/**
 * A table of rows kept in one XML file:
 * 
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;
 * &lt;table name="..."&gt;
 *   (each row's getXMLString())
 * &lt;/table&gt;
 * </pre>
 * 
 * The file is read when the table is made (rows are built with the row class's (Node)
 * constructor) and written by save(). Rows are identified by the string form of getKey().
 */
public class XMLDataTable<T extends XMLNodeEntity> {

	private final String path;
	private final Class<T> clz;
	private final String tableName;
	private String charset = "utf-8";
	private final List<T> rows = new ArrayList<T>();

	public XMLDataTable(String path, Class<T> clz, String tableName) {
		this.path = path;
		this.clz = clz;
		this.tableName = tableName;
		load();
	}

	private void load() {
		File f = new File(path);
		if (!f.isFile() || f.length() == 0) {
			return;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
			NodeList ns = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < ns.getLength(); i++) {
				Node n = ns.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					rows.add(clz.getConstructor(Node.class).newInstance(n));
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException("Can not read XML table " + tableName + " from " + path, ex);
		}
	}

	public String getTableName() {
		return tableName;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Charset the file is written in (default utf-8).
	 */
	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * Adds a row; a row with the same key is replaced.
	 */
	public synchronized void addData(T data) {
		int i = indexOf(data.getKey());
		if (i >= 0) {
			rows.set(i, data);
		} else {
			rows.add(data);
		}
	}

	/**
	 * Replaces the row with the same key (added when there is none).
	 */
	public synchronized void updateData(T data) {
		addData(data);
	}

	/**
	 * Removes the row of a key, or of the key of the given row.
	 */
	public synchronized void removeData(Object keyOrRow) {
		Object key = keyOrRow instanceof XMLNodeEntity ? ((XMLNodeEntity) keyOrRow).getKey() : keyOrRow;
		int i = indexOf(key);
		if (i >= 0) {
			rows.remove(i);
		}
	}

	/**
	 * The row of a key, or null.
	 */
	public synchronized T find(Object key) {
		int i = indexOf(key);
		return i >= 0 ? rows.get(i) : null;
	}

	/**
	 * All rows, in their natural order.
	 */
	public synchronized List<T> getList() {
		List<T> l = new ArrayList<T>(rows);
		Collections.sort(l);
		return l;
	}

	/**
	 * Page p (from 1) of ps rows, with the paging data set on the list.
	 */
	public DataList<T> getList(int p, int ps) {
		List<T> all = getList();
		if (p < 1) {
			p = 1;
		}
		if (ps < 1) {
			ps = 1;
		}
		DataList<T> l = new DataList<T>();
		for (int i = (p - 1) * ps; i < all.size() && i < p * ps; i++) {
			l.add(all.get(i));
		}
		l.setPage(p);
		l.setPageSize(ps);
		l.setTotalRecord(all.size());
		return l;
	}

	/**
	 * The rows whose getPid() has the string form of pid.
	 */
	public List<T> getListPid(Object pid) {
		List<T> l = new ArrayList<T>();
		for (T t : getList()) {
			Object v;
			try {
				Method m = t.getClass().getMethod("getPid");
				v = m.invoke(t);
			} catch (Exception ex) {
				continue;
			}
			if (String.valueOf(v).equals(String.valueOf(pid))) {
				l.add(t);
			}
		}
		return l;
	}

	/**
	 * All rows as XML, one element each.
	 */
	public String getXMLString() {
		StringBuilder sb = new StringBuilder();
		for (T t : getList()) {
			sb.append(t.getXMLString());
		}
		return sb.toString();
	}

	/**
	 * Writes the table file.
	 */
	public synchronized void save() throws Exception {
		File f = new File(path);
		File dir = f.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory()) {
			dir.mkdirs();
		}
		try (Writer w = new OutputStreamWriter(new FileOutputStream(f), charset)) {
			w.write("<?xml version=\"1.0\" encoding=\"" + charset + "\"?>\n");
			w.write("<table name=\"" + XMLProperty.esc(tableName) + "\">\n");
			for (T t : rows) {
				w.write(t.getXMLString());
			}
			w.write("</table>\n");
		}
	}

	private int indexOf(Object key) {
		String k = String.valueOf(key);
		for (int i = 0; i < rows.size(); i++) {
			if (k.equals(String.valueOf(rows.get(i).getKey()))) {
				return i;
			}
		}
		return -1;
	}
}
