/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import zt.verip.commons.ZT;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.util.XML;

/**
 * The system properties (Sys.SC, config level 2). Values saved here are kept in
 * WEB-INF/configs/oms-system-configs.xml, written again on every change, as
 * &lt;system-configs&gt;&lt;property name="..." value="..."/&gt;...&lt;/system-configs&gt;; they
 * override the defaults from oms-global-configs.xml (see OMSGlobalConfig). The file is read the
 * first time a property is needed once app.path is known.
 */
public class SystemConfig {

	public static final String FILE = "WEB-INF/configs/oms-system-configs.xml";

	private static final SystemConfig instance = new SystemConfig();

	private final Map<String, String> defaults = new LinkedHashMap<String, String>();

	private final Map<String, String> saved = new LinkedHashMap<String, String>();

	private boolean loaded = false;

	private SystemConfig() {
	}

	public static SystemConfig getInstance() {
		return instance;
	}

	/** Sets the default values (replacing the former ones). */
	public synchronized void setDefaults(Map<String, String> values) {
		defaults.clear();
		if (values != null) {
			defaults.putAll(values);
		}
	}

	/** The saved value, else the default, else null. */
	public synchronized String getPropertyValue(String name) {
		if (name == null) {
			return null;
		}
		load();
		if (saved.containsKey(name)) {
			return saved.get(name);
		}
		return defaults.get(name);
	}

	/** The value as int, or def when it is missing or no number. */
	public int getInt(String name, int def) {
		return ZT.parseInt(getPropertyValue(name), def);
	}

	/** All properties with their values: the defaults, then those only saved. */
	public synchronized DataList<PropertiesNode> getList() {
		load();
		Map<String, String> all = new LinkedHashMap<String, String>(defaults);
		all.putAll(saved);
		DataList<PropertiesNode> list = new DataList<PropertiesNode>();
		for (Map.Entry<String, String> e : all.entrySet()) {
			list.add(new PropertiesNode(e.getKey(), e.getValue()));
		}
		list.setTotalRecord(list.size());
		return list;
	}

	/** Saves the property (a null value as empty text); the name must not be empty. */
	public synchronized void addOrUpdateProperty(PropertiesNode pn) {
		if (pn == null || pn.getName() == null || "".equals(pn.getName().trim())) {
			throw new IllegalArgumentException("A system property needs a name");
		}
		load();
		saved.put(pn.getName().trim(), pn.getPropValue() == null ? "" : pn.getPropValue());
		save();
	}

	/** Removes the saved value; a default of the property applies again. */
	public synchronized void removeProperty(String name) {
		if (name == null) {
			return;
		}
		load();
		if (saved.remove(name) != null) {
			save();
		}
	}

	private void load() {
		if (loaded) {
			return;
		}
		File f = VeripRuntimeConfig.getInstance().getAppFile(FILE);
		if (f == null) {
			return;
		}
		loaded = true;
		if (!f.isFile()) {
			return;
		}
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setExpandEntityReferences(false);
			Map<String, String> m = readProperties(dbf.newDocumentBuilder().parse(f));
			m.putAll(saved);
			saved.clear();
			saved.putAll(m);
		} catch (Exception ex) {
			System.out.println("[ERROR] Can not read " + f + ": " + ex);
		}
	}

	private void save() {
		File f = VeripRuntimeConfig.getInstance().getAppFile(FILE);
		if (f == null) {
			return;
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<system-configs>\n");
		for (Map.Entry<String, String> e : saved.entrySet()) {
			sb.append("\t<property name=\"").append(attr(e.getKey())).append("\" value=\"").append(attr(e.getValue()))
					.append("\"/>\n");
		}
		sb.append("</system-configs>\n");
		try {
			f.getParentFile().mkdirs();
			Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception ex) {
			System.out.println("[ERROR] Can not write " + f + ": " + ex);
		}
	}

	/** The name/value of every &lt;property&gt; element of the document, in order. */
	static Map<String, String> readProperties(Document doc) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		NodeList nl = doc.getElementsByTagName("property");
		for (int i = 0; i < nl.getLength(); i++) {
			Element e = (Element) nl.item(i);
			String name = e.getAttribute("name").trim();
			if (!"".equals(name)) {
				m.put(name, e.getAttribute("value"));
			}
		}
		return m;
	}

	/** s escaped for an attribute value, line breaks and tabs kept as character references */
	private static String attr(String s) {
		return XML.es(s).replace("\n", "&#10;").replace("\r", "&#13;").replace("\t", "&#9;");
	}
}
