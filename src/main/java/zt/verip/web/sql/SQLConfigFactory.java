/*
 * Keeps every SQLConfig in a map keyed by name, inside one lazily created instance that loads
 * verip-defined-sql.xml under the app.path setting when it is built. Each add or remove changes
 * the map and then rewrites the whole file from the map's values. After each successful save the
 * file matches the map.
 */
package zt.verip.web.sql;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;

final public class SQLConfigFactory {

	private static SQLConfigFactory instance = null;

	public static SQLConfigFactory getInstance() {
		if (instance == null)
			instance = new SQLConfigFactory();
		return instance;
	}

	/**
	 * Field initializers run before this body, so sqls already exists when load calls addSQL.
	 */
	private SQLConfigFactory() {
		load();
	}

	private Map<String, SQLConfig> sqls = new HashMap<String, SQLConfig>();

	private String path() {
		return Sys.get("app.path") + "/WEB-INF/verip/verip-defined-sql.xml";
	}

	private void save() {
		try {
			StringBuffer xml = new StringBuffer();
			xml.append(XML.ver());
			xml.append("<sqls>\r\n");
			Collection<SQLConfig> vs = sqls.values();
			for (SQLConfig c : vs) {
				xml.append(c.getXMLTextString());
			}
			xml.append("</sqls>");
			// A failure is rethrown as a RuntimeException after the map has already changed.
			IO.saveString(path(), xml.toString(), "utf-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void load() {
		try {
			// A missing or unreadable file is swallowed and leaves the map empty.
			Document doc = XML.transformXmlToDom(path());
			Node n = doc.getDocumentElement();
			List<SQLConfig> sq = XML.getChildNodes(n,"sql",SQLConfig.class);
			for (SQLConfig c : sq) {
				try {
					// addSQL saves after every entry, so loading n definitions rewrites the file n
					// times. An entry whose save throws stays in the map, because put runs before
					// save.
					addSQL(c);
				} catch (RuntimeException e) {
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 增加SQL对象
	 * 
	 * @param c
	 */
	public void addSQL(SQLConfig c) {
		if (c == null || c.getName() == null)
			return;
		// A config with the same name replaces the old one, and HashMap order decides the order in
		// the saved file.
		sqls.put(c.getName(), c);
		save();// 保存一次
	}

	/**
	 * 删除指定Name的SQLConfig对象
	 * @param c
	 */
	public void removeSQL(SQLConfig c) {
		if (c == null || c.getName() == null)
			return;
		sqls.remove(c.getName());
		save();// 保存一次
	}

	public void removeSQL(String name) {
		if (name == null)
			return;
		sqls.remove(name);
		save();// 保存一次
	}

	/**
	 * 获取全部SQL配置
	 * 
	 * @return
	 */
	public Collection<SQLConfig> getList() {
		// Returns the map's live values view, which reflects later adds and removes.
		return sqls.values();
	}

	public Collection<SQLConfig> getListByMoudle(String m) {
		List<SQLConfig> v=new ArrayList<SQLConfig>();
		Collection<SQLConfig> s=getList();
		for(SQLConfig c:s){
			// m must not be null; the match against each config's moudle is exact and
			// case-sensitive.
			if(m.equals(c.getMoudle()))
				v.add(c);
		}
		return v;
	}
	
	/**
	 * 依据SQL名查询
	 * 
	 * @param name
	 * @return
	 */
	public SQLConfig findSQL(String name) {
		// Returns null when no definition has that name.
		return sqls.get(name);
	}

}
