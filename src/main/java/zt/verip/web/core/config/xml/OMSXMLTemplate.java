/*
 * Holds a module template entry of the core configuration. OMSConfig reads it from a template
 * element, identifies it by id, module and type, writes it back with toXMLString, and at check-in
 * turns it into a ModuleTemplate for the module named in module. id and module are public fields
 * that OMSConfig reads directly, alongside the getters.
 */
package zt.verip.web.core.config.xml;

import java.io.Serializable;

import org.w3c.dom.Node;

import zt.verip.web.core.config.ModuleTemplate;

/**
 * 模块模板:&lt;template id="" module="" type="admin|front" name="" description="" icon="" bigIcon="" author="" url=""/&gt;
 */
public class OMSXMLTemplate implements Serializable {

	private static final long serialVersionUID = -1206384470815939311L;

	/**
	 * Together with module and type this forms the key OMSConfig matches on. Changing it on an
	 * entry already held there changes which entry later addOrUpdate or removeTemplate calls find.
	 */
	public String id;

	public String module;

	private String type;

	private String name;

	private String description;

	private String icon;

	private String bigIcon;

	private String author;

	private String url;

	public OMSXMLTemplate() {
	}

	OMSXMLTemplate(Node n) {
		this.id = OMSConfig.attr(n, "id");
		this.module = OMSConfig.attr(n, "module");
		this.type = OMSConfig.attr(n, "type");
		this.name = OMSConfig.attr(n, "name");
		this.description = OMSConfig.attr(n, "description");
		this.icon = OMSConfig.attr(n, "icon");
		this.bigIcon = OMSConfig.attr(n, "bigIcon");
		this.author = OMSConfig.attr(n, "author");
		this.url = OMSConfig.attr(n, "url");
	}

	/**
	 * Only id, name, description and the two icons carry over. Module, type, author and url stay
	 * in this object; type has already chosen the admin or front list during check-in.
	 */
	public ModuleTemplate toModuleTemplate() {
		ModuleTemplate mt = new ModuleTemplate();
		mt.setId(id);
		mt.setName(name);
		mt.setDescription(description);
		mt.setIcon(icon);
		mt.setBigIcon(bigIcon);
		return mt;
	}

	/**
	 * All nine attributes are written in a fixed order. Any with a null value is left out, so a
	 * reload yields null for it again.
	 */
	public String toXMLString(String tab) {
		return tab + "<template" + OMSConfig.p("id", id) + OMSConfig.p("module", module)
				+ OMSConfig.p("type", type) + OMSConfig.p("name", name)
				+ OMSConfig.p("description", description) + OMSConfig.p("icon", icon)
				+ OMSConfig.p("bigIcon", bigIcon) + OMSConfig.p("author", author)
				+ OMSConfig.p("url", url) + "/>\r\n";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getBigIcon() {
		return bigIcon;
	}

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
