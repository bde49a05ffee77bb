/*
 * Loads an Excel import definition from an XML file named by id and turns it into a MappingRule
 * for one request. The constructor reads the file and calls parse. Parse fills in the bean and
 * importer class names, roles, name, description, the ImportProperty list and the action list. Any
 * load or parse failure is swallowed, which leaves nulls and empty lists. createRule then combines
 * the parsed actions and properties with column indexes posted in the request, while getBean and
 * getImporterClz resolve the class names lazily.
 */
package zt.verip.web.core.excel.advimport;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.Sys;
import zt.verip.web.core.excel.MappingRule;

/**
 * 
 * 配置excel导入的xml
 * 
 */
public class ImportConfig extends XMLNode {
	private static final long serialVersionUID = 8521641615536633236L;

	/**
	 * 要导入的实体类型
	 */
	private String beanClass = null;

	/**
	 * excel导入器类型
	 */
	private String importerClass = null;

	/**
	 * Filled in document order by parse; createRule walks it to match request parameters.
	 */
	List<ImportProperty> props = new ArrayList<ImportProperty>();

	/**
	 * Holds only action strings that are not blank after trimming, stored untrimmed.
	 */
	List<String> actions = new ArrayList<String>();

	private String name;

	private String description;

	/**
	 * 导入时需要的角色
	 */
	private String roles = null;

	public ImportConfig(String id) {
		try {
			// The file path is app.path plus /WEB-INF/configs/importer/<id>.xml, so id users reads
			// .../importer/users.xml.
			Document doc = XML.transformXmlToDom(Sys.get("app.path") + "/WEB-INF/configs/importer/" + id
					+ ".xml");
			node = doc.getDocumentElement();
			this.parse();
		} catch (Exception ex) {

		}
	}

	Class<?> beanclz = null;

	/**
	 * Resolves beanClass once and caches the Class in beanclz; later calls return the cached class
	 * even if setBeanClass has since changed the name.
	 */
	public Class<?> getBean() throws Exception {
		if (beanclz != null)
			return beanclz;
		beanclz = Class.forName(beanClass);
		return beanclz;
	}

	Class<?> importerclz = null;

	/**
	 * 获取importer类型
	 * 
	 * @return
	 * @throws Exception
	 */
	public Class<?> getImporterClz() throws Exception {
		if (importerclz != null)
			return importerclz;
		importerclz = Class.forName(importerClass);
		return importerclz;
	}

	@Override
	protected void parse() {
		if (node == null)
			return;
		Node n = selectSingleNode("bean-class");
		beanClass = this.getValue(n);
		n = selectSingleNode("importer-class");
		importerClass = this.getValue(n);
		roles = this.getAttribute("roles");
		name = this.getAttribute("name");
		description = this.getValue(this.selectSingleNode("description"));

		Node[] ps = selectNodes("property");
		if (ps != null) {
			for (Node m : ps) {
				ImportProperty ip = new ImportProperty(m);
				props.add(ip);
			}
		}

		Node[] acts = selectNodes("actions");
		if (acts != null) {
			for (Node m : acts) {
				String v = "";
				try {
					// The value attribute wins; element text is used only when that attribute is
					// null or empty, and an exception here drops the entry.
					v = this.getAttribute(m, "value");
					if (v == null || "".equals(v))
						v = this.getValue(m);
				} catch (Exception ex) {
					v = null;
				}
				if (v != null && !"".equals(v.trim()))
					actions.add(v);
			}
		}
	}

	public MappingRule createRule(HttpServletRequest request) {
		MappingRule rule = new MappingRule();

		// If the bean class cannot be loaded, the rule is still built, without types.
		try {
			rule.initTypes(getBean());
		} catch (Exception e) {
		}

		// 添加动作
		for (String s : actions) {
			rule.addAction(s);
		}

		for (ImportProperty ip : props) {
			// A property is mapped only when the request gives property_index_<name> a
			// non-negative value; a missing parameter defaults to -1 and is skipped. For example,
			// property code with property_index_code=3 leads to putProperty(3, "code").
			int index = Sys.getInt(request, "property_index_" + ip.getName(), -1);
			if (index >= 0)
				rule.putProperty(index, ip.getName());
		}

		return rule;
	}

	public String getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(String beanClass) {
		this.beanClass = beanClass;
	}

	public String getImporterClass() {
		return importerClass;
	}

	public void setImporterClass(String importerClass) {
		this.importerClass = importerClass;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public List<ImportProperty> getProps() {
		return props;
	}

	public void setProps(List<ImportProperty> props) {
		this.props = props;
	}

	public List<String> getActions() {
		return actions;
	}

	public void setActions(List<String> actions) {
		this.actions = actions;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
