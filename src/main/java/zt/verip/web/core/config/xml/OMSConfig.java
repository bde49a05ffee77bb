/*
 * Keeps the core OMS configuration in memory: properties and roles keyed by name, and templates in
 * a list. It loads this from an XML file, writes it back, and registers roles and templates with
 * the running OmsContext. loadConfigs clears all three collections and refills them through the
 * addOrUpdate methods, so a later duplicate in the file replaces an earlier one but keeps the
 * earlier position. saveConfigs and saveDefault regenerate the whole file from the collections,
 * and checkInConfigs pushes the current roles and templates to the context, so it is meant to run
 * after loading. The single instance guards its collections with its own monitor, and the list
 * getters return copies.
 */
package zt.verip.web.core.config.xml;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.util.IO;
import zt.verip.web.core.AbstractModuleConfig;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;

/**
 * oms核心配置(WEB-INF/configs/oms-core-configs.xml):属性、角色及模块模板.
 * 
 * <pre>
 * &lt;oms-configs&gt;
 * 	&lt;properties&gt;&lt;property name="" value=""/&gt;&lt;/properties&gt;
 * 	&lt;roles&gt;&lt;role name="" display="" description="" parent="" module=""/&gt;&lt;/roles&gt;
 * 	&lt;templates&gt;&lt;template id="" module="" type="" name="" .../&gt;&lt;/templates&gt;
 * &lt;/oms-configs&gt;
 * </pre>
 * 
 * 访问控制属性如oms.actions.&lt;action&gt;.allow.roles、oms.views.&lt;action&gt;.&lt;view&gt;.isneedlogin
 * 由FeedAllAccessControls通过getProperty读取.
 */
public final class OMSConfig {

	private static OMSConfig instance = new OMSConfig();

	public static OMSConfig getInstance() {
		return instance;
	}

	/**
	 * loadConfigs读取的文件,saveDefault写回此文件
	 */
	private String path;

	private LinkedHashMap<String, OMSXMLProperty> properties = new LinkedHashMap<String, OMSXMLProperty>();

	private LinkedHashMap<String, OMSXMLRole> roles = new LinkedHashMap<String, OMSXMLRole>();

	private List<OMSXMLTemplate> templates = new ArrayList<OMSXMLTemplate>();

	private OMSConfig() {
	}

	/**
	 * 读取配置;文件不存在或无法解析时配置为空,但仍记住路径以便保存
	 */
	public synchronized void loadConfigs(String path) {
		// The path is stored before the file check, so saveDefault writes to this path even when
		// the file is missing or cannot be parsed.
		this.path = path;
		// Clearing first makes a reload replace all earlier entries. If parsing fails, only the
		// entries added before the failure remain.
		properties.clear();
		roles.clear();
		templates.clear();
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		try {
			// getElementsByTagName searches the whole document, so property, role and template
			// elements are found at any depth, not only inside their section elements.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList ns = doc.getElementsByTagName("property");
			for (int i = 0; i < ns.getLength(); i++) {
				addOrUpdate(new OMSXMLProperty(ns.item(i)));
			}
			ns = doc.getElementsByTagName("role");
			for (int i = 0; i < ns.getLength(); i++) {
				addOrUpdate(new OMSXMLRole(ns.item(i)));
			}
			ns = doc.getElementsByTagName("template");
			for (int i = 0; i < ns.getLength(); i++) {
				addOrUpdate(new OMSXMLTemplate(ns.item(i)));
			}
		} catch (Exception ex) {
			System.err.println("[VERIP] Cannot load " + path + ": " + ex);
		}
	}

	/**
	 * 保存到指定文件
	 */
	public synchronized void saveConfigs(String path) {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<oms-configs>\r\n");
		sb.append("\t<properties>\r\n");
		for (OMSXMLProperty p : properties.values()) {
			sb.append(p.toXMLString("\t\t"));
		}
		sb.append("\t</properties>\r\n\t<roles>\r\n");
		for (OMSXMLRole r : roles.values()) {
			sb.append(r.toXMLString("\t\t"));
		}
		sb.append("\t</roles>\r\n\t<templates>\r\n");
		for (OMSXMLTemplate t : templates) {
			sb.append(t.toXMLString("\t\t"));
		}
		sb.append("\t</templates>\r\n</oms-configs>\r\n");
		// Missing parent directories are created before writing. A bare file name has no parent,
		// so no directory is needed.
		File dir = new File(path).getParentFile();
		if (dir != null && !dir.isDirectory()) {
			dir.mkdirs();
		}
		IO.saveString(path, sb.toString(), "utf-8");
	}

	/**
	 * 保存到读取时的文件
	 */
	public void saveDefault() {
		// When nothing has been loaded yet, this falls back to
		// WEB-INF/configs/oms-core-configs.xml under the value of Sys.get("app.path").
		String p = path;
		if (p == null) {
			p = Sys.get("app.path") + "/WEB-INF/configs/oms-core-configs.xml";
		}
		saveConfigs(p);
	}

	/**
	 * 将读取的角色和模板登记到运行环境中;属性由getProperty按需读取
	 */
	public void checkInConfigs() {
		List<OMSXMLRole> rs;
		// Roles are copied under the lock and registered outside it, so the OmsContext calls run
		// without holding this object's monitor.
		synchronized (this) {
			rs = new ArrayList<OMSXMLRole>(roles.values());
		}
		for (OMSXMLRole r : rs) {
			if (r.getName() != null && !"".equals(r.getName())) {
				OmsContext.getContext().addRoleNode(r.toRoleNode());
			}
		}
		checkInTemplates();
	}

	/**
	 * 将配置的模板加入对应模块(type为admin的为后台模板,其它为前台模板),同id的模板被替换;模块不存在时忽略
	 */
	public void checkInTemplates() {
		List<OMSXMLTemplate> ts;
		synchronized (this) {
			ts = new ArrayList<OMSXMLTemplate>(templates);
		}
		for (OMSXMLTemplate t : ts) {
			// A template needs both an id and a module to be placed. addOrUpdate only requires an
			// id, so entries with a null module can exist and are skipped here.
			if (t.id == null || "".equals(t.id) || t.module == null) {
				continue;
			}
			AbstractModuleConfig mc = OmsContext.getContext().getModule(t.module);
			if (mc == null) {
				continue;
			}
			// Only the exact type "admin" goes to the admin list; null, "front" or any other value
			// goes to the front list. Removing by id first keeps a single template per id in the
			// chosen list.
			if ("admin".equals(t.getType())) {
				mc.removeTemplateAdmin(t.id);
				mc.addAdminModuleTemplate(t.toModuleTemplate());
			} else {
				mc.removeTemplate(t.id);
				mc.addModuleTemplate(t.toModuleTemplate());
			}
		}
	}

	public synchronized String getProperty(String name) {
		OMSXMLProperty p = properties.get(name);
		return p == null ? null : p.getValue();
	}

	public synchronized OMSXMLRole getRole(String name) {
		return roles.get(name);
	}

	public synchronized List<OMSXMLProperty> getProperties() {
		return new ArrayList<OMSXMLProperty>(properties.values());
	}

	public synchronized List<OMSXMLTemplate> getTemplates() {
		return new ArrayList<OMSXMLTemplate>(templates);
	}

	/**
	 * Entries without a name are dropped. Putting an existing name replaces the value but keeps
	 * its original position in the LinkedHashMap, and therefore in the saved order.
	 */
	public synchronized void addOrUpdate(OMSXMLProperty p) {
		if (p == null || p.getName() == null || "".equals(p.getName())) {
			return;
		}
		properties.put(p.getName(), p);
	}

	public synchronized void addOrUpdate(OMSXMLRole r) {
		if (r == null || r.getName() == null || "".equals(r.getName())) {
			return;
		}
		roles.put(r.getName(), r);
	}

	/**
	 * 模板以id、模块及类型区分
	 */
	public synchronized void addOrUpdate(OMSXMLTemplate t) {
		// Example: (a, m1, admin) and (a, m1, front) are kept as two entries, while a second (a,
		// m1, admin) replaces the first in place. A null module or type only matches another null.
		if (t == null || t.id == null || "".equals(t.id)) {
			return;
		}
		for (int i = 0; i < templates.size(); i++) {
			if (same(templates.get(i), t.id, t.module, t.getType())) {
				templates.set(i, t);
				return;
			}
		}
		templates.add(t);
	}

	public synchronized void rmoveProperty(String name) {
		properties.remove(name);
	}

	public synchronized void removeRole(String name) {
		roles.remove(name);
	}

	/**
	 * @return 配置中存在并已移除时为true
	 */
	public synchronized boolean removeTemplate(String id, String module, String type) {
		// addOrUpdate never adds a second entry with the same id, module and type, so removing the
		// first match removes that key entirely.
		for (int i = 0; i < templates.size(); i++) {
			if (same(templates.get(i), id, module, type)) {
				templates.remove(i);
				return true;
			}
		}
		return false;
	}

	private static boolean same(OMSXMLTemplate t, String id, String module, String type) {
		return Objects.equals(t.id, id) && Objects.equals(t.module, module) && Objects.equals(t.getType(), type);
	}

	/**
	 * 读取属性,不存在时为null
	 */
	static String attr(Node n, String name) {
		// The node must be an Element. A missing attribute yields null instead of the empty string
		// that DOM getAttribute returns.
		Element e = (Element) n;
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/**
	 * 输出属性,值为null时不输出
	 */
	static String p(String name, String value) {
		// A null value is left out entirely so that it reads back as null, while an empty string
		// is written as name="". CR, LF and tab become numeric references so that attribute
		// normalization on reparse does not turn them into spaces. For example, value a<"b gives
		// name="a&lt;&quot;b".
		if (value == null) {
			return "";
		}
		String v = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r", "&#13;").replace("\n", "&#10;").replace("\t", "&#9;");
		return " " + name + "=\"" + v + "\"";
	}
}
