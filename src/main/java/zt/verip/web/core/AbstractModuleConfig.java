/*
 * Base for module descriptors. It holds a sort priority, the chosen front and admin template ids,
 * and two lists of available templates, each starting with a "standard" entry. Instances sort by
 * ascending priority via compareTo. Id, name and version numbers come from subclasses, and roles
 * and configuration are fetched from OmsContext and VeripAppConfigFactory by getId.
 */
package zt.verip.web.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import zt.verip.commons.core.DataList;
import zt.verip.web.core.config.ModuleTemplate;
import zt.verip.web.core.config.RoleNode;

public abstract class AbstractModuleConfig implements Comparable<AbstractModuleConfig> {
	/**
	 * Lower values sort first; the default is 0.
	 */
	protected int priority = 0;

	public void setPriority(int priority) {
		this.priority = priority;
	}

	/**
	 * These default ids match the "standard" templates the constructor registers.
	 */
	protected String template = "standard";
	protected String adminTemplate = "standard";

	/**
	 * @return the adminTemplate
	 */
	public String getAdminTemplate() {
		return adminTemplate;
	}

	/**
	 * @param adminTemplate
	 *            the adminTemplate to set
	 */
	public void setAdminTemplate(String adminTemplate) {
		this.adminTemplate = adminTemplate;
	}

	/**
	 * @return the template
	 */
	public String getTemplate() {
		return template;
	}

	/**
	 * @param template
	 *            the template to set
	 */
	public void setTemplate(String template) {
		this.template = template;
	}

	/**
	 * Plain ascending comparison. For example, priorities 5 and 10 give -1, so the priority-5
	 * module sorts ahead; equal priorities give 0.
	 */
	@Override
	public int compareTo(AbstractModuleConfig o) {
		if (priority < o.priority) {
			return -1;
		}
		if (priority > o.priority) {
			return 1;
		}
		return 0;
	}

	/**
	 * Field initializers for templates and adminTemplates run before this body even though they
	 * are declared below it, so both lists exist when the defaults are added.
	 */
	public AbstractModuleConfig() {
		ModuleTemplate mt = new ModuleTemplate();
		mt.setBigIcon("verip_private/configs/templates/default-big.jpg");
		mt.setDescription("templates.front.standard.module.description");
		mt.setIcon("verip_private/configs/templates/default.jpg");
		mt.setId("standard");
		mt.setName("templates.front.standard.module.name");
		templates.add(mt);
		mt = new ModuleTemplate();
		mt.setBigIcon("verip_private/configs/templates/default-big.jpg");
		mt.setDescription("templates.admin.standard.module.description");
		mt.setIcon("verip_private/configs/templates/default.jpg");
		mt.setId("standard");
		mt.setName("templates.admin.standard.module.name");
		adminTemplates.add(mt);
	}

	protected List<ModuleTemplate> templates = new ArrayList<>();

	/**
	 * Ids are compared ignoring case and the existing entry wins. For example, adding "Standard"
	 * is ignored because the built-in "standard" is already present.
	 */
	public void addModuleTemplate(ModuleTemplate mt) {
		for (ModuleTemplate m : templates) {
			if (m.getId().equalsIgnoreCase(mt.getId())) {
				return;
			}
		}
		templates.add(mt);
	}

	public void removeTemplate(String id) {
		// Ids are matched ignoring case, as in addModuleTemplate.
		for (int i = 0; i < templates.size(); i++) {
			if (templates.get(i).getId().equalsIgnoreCase(id)) {
				templates.remove(i);
			}
		}
	}

	public void removeTemplateAdmin(String id) {
		for (int i = 0; i < adminTemplates.size(); i++) {
			if (adminTemplates.get(i).getId().equalsIgnoreCase(id)) {
				adminTemplates.remove(i);
			}
		}
	}

	/**
	 * Builds a new DataList holding the current templates, with its total record count set to
	 * their number.
	 */
	public DataList getTemplateList() {
		DataList list = new DataList();
		list.addAll(templates);
		list.setTotalRecord(list.size());
		return list;
	}

	protected List<ModuleTemplate> adminTemplates = new ArrayList<>();

	public void addAdminModuleTemplate(ModuleTemplate mt) {
		for (ModuleTemplate m : adminTemplates) {
			if (m.getId().equalsIgnoreCase(mt.getId())) {
				return;
			}
		}
		adminTemplates.add(mt);
	}

	public DataList getAdminTemplateList() {
		DataList list = new DataList();
		list.addAll(adminTemplates);
		list.setTotalRecord(list.size());
		return list;
	}

	public Collection<RoleNode> getRoles() {
		// Roles are looked up in the global OmsContext by this module's id.
		return OmsContext.getContext().listRolesByModule(getId());
	}

	public abstract String getId();

	public abstract String getName();

	public String getDescription() {
		return "";
	}

	public String getFrontEnterPointUrl() {
		return null;
	}

	public int getPriority() {
		return priority;
	}

	public abstract String getVersion();

	public abstract int major();

	public abstract int joiner();

	public void regGlobal(OmsContext ctx) {

	}

	public String getIcon() {
		return "";
	}

	public String getJsApi() {
		return "";
	}

	public VeripAppConfig getConfig() {
		// Configuration is keyed by the same id as the roles.
		return VeripAppConfigFactory.getInstance().getConfig(getId());
	}
}
