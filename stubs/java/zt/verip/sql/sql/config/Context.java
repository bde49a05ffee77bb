// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.core.DataList;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.sql.sql.DBObjectManagerFactory;
import zt.verip.sql.sql.TripSQLException;

/**
 * The configuration of the SQL layer, read once from the web application:
 * <ul>
 * <li>WEB-INF/configs/jtrip-contexts.properties: the database contexts, as
 * &lt;name&gt;.url, &lt;name&gt;.user, &lt;name&gt;.password and &lt;name&gt;.schema (an SQL
 * file, relative to the application path, run once at the first connection); "${app.path}" in
 * url and schema stands for the application path. class.&lt;class name or package&gt; =
 * &lt;context&gt; puts entity classes in a context other than "default"; cache.maxsize and
 * cache.expms size the query caches.</li>
 * <li>WEB-INF/configs/jtrip-ui.xml: &lt;uis&gt;&lt;ui class="..."&gt;...&lt;/ui&gt;&lt;/uis&gt;,
 * the automatic UI definitions of entity classes (see UIDefineNode).</li>
 * </ul>
 * The application path is VeripRuntimeConfig's "app.path", else the system property app.path,
 * else the working directory.
 */
public class Context {

	private static Context instance;

	private final String appPath;
	private final Properties props = new Properties();
	private final Map<String, DBObjectManagerFactory> factorys = new LinkedHashMap<String, DBObjectManagerFactory>();
	private final Map<String, UIDefineNode> uis = new HashMap<String, UIDefineNode>();

	public static synchronized Context getInstance() {
		if (instance == null) {
			instance = new Context();
		}
		return instance;
	}

	private Context() {
		appPath = findAppPath();
		File cf = new File(appPath, "WEB-INF/configs/jtrip-contexts.properties");
		if (cf.isFile()) {
			try (Reader r = new InputStreamReader(new FileInputStream(cf), StandardCharsets.UTF_8)) {
				props.load(r);
			} catch (Exception ex) {
				throw new TripSQLException("Can not read " + cf, ex);
			}
		}
		TreeSet<String> names = new TreeSet<String>();
		for (String k : props.stringPropertyNames()) {
			if (k.endsWith(".url") && !k.startsWith("class.")) {
				names.add(k.substring(0, k.length() - 4));
			}
		}
		for (String n : names) {
			String url = subst(props.getProperty(n + ".url").trim());
			String schema = props.getProperty(n + ".schema", "").trim();
			File sf = null;
			if (!"".equals(schema)) {
				sf = new File(subst(schema));
				if (!sf.isAbsolute()) {
					sf = new File(appPath, subst(schema));
				}
			}
			factorys.put(n, new DBObjectManagerFactory(n, url, props.getProperty(n + ".user", "").trim(),
					props.getProperty(n + ".password", "").trim(), sf));
		}
		loadUIs(new File(appPath, "WEB-INF/configs/jtrip-ui.xml"));
	}

	private void loadUIs(File f) {
		if (!f.isFile()) {
			return;
		}
		try (InputStream in = new FileInputStream(f)) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			NodeList ns = doc.getDocumentElement().getChildNodes();
			for (int i = 0; i < ns.getLength(); i++) {
				Node n = ns.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE && "ui".equals(n.getNodeName())) {
					UIDefineNode u = new UIDefineNode((Element) n);
					uis.put(u.getClz(), u);
				}
			}
		} catch (Exception ex) {
			throw new TripSQLException("Can not read " + f, ex);
		}
	}

	private static String findAppPath() {
		String p = null;
		try {
			p = VeripRuntimeConfig.getInstance().getValue("app.path");
		} catch (Throwable tx) {
		}
		if (p == null || "".equals(p)) {
			p = System.getProperty("app.path");
		}
		if (p == null || "".equals(p)) {
			p = System.getProperty("user.dir");
		}
		return p;
	}

	private String subst(String s) {
		return s.replace("${app.path}", appPath.replace('\\', '/'));
	}

	/**
	 * A setting of jtrip-contexts.properties, or def.
	 */
	public String getProperty(String key, String def) {
		return props.getProperty(key, def);
	}

	/**
	 * The factory of a configured context; null or empty means "default".
	 */
	public DBObjectManagerFactory getFactory(String name) {
		if (name == null || "".equals(name.trim())) {
			name = "default";
		}
		DBObjectManagerFactory f = factorys.get(name.trim());
		if (f == null) {
			throw new TripSQLException("Database context not configured: " + name
					+ " (WEB-INF/configs/jtrip-contexts.properties)");
		}
		return f;
	}

	/**
	 * The context of an entity class: the longest class. entry that is its name or a package
	 * prefix of it, else "default".
	 */
	public String getContextName(Class<?> c) {
		String best = null;
		String ctx = "default";
		if (c == null) {
			return ctx;
		}
		String cn = c.getName();
		for (String k : props.stringPropertyNames()) {
			if (!k.startsWith("class.")) {
				continue;
			}
			String p = k.substring(6);
			if ((cn.equals(p) || cn.startsWith(p + ".")) && (best == null || p.length() > best.length())) {
				best = p;
				ctx = props.getProperty(k).trim();
			}
		}
		return ctx;
	}

	/**
	 * All configured contexts.
	 */
	public DataList<DBObjectManagerFactory> getFactorys() {
		DataList<DBObjectManagerFactory> l = new DataList<DBObjectManagerFactory>();
		l.addAll(factorys.values());
		return l;
	}

	/**
	 * The UI definition of an entity class, or null when jtrip-ui.xml has none.
	 */
	public UIDefineNode getUIDefined(Class<?> c) {
		if (c == null) {
			return null;
		}
		return uis.get(c.getName());
	}
}
