/*
 * Gives each module subclass admin views for choosing its page templates, found as subfolders of
 * WEB-INF/views/<module>/<type> under the app.path setting. listTemp builds the template list that
 * the other views use: veripappconfig shows the admin and front lists on the config page,
 * listModuleTemplate returns one list as XML, and selectModuleTemplate saves the choice in
 * SystemConfig and on the live module. getMoudle() picks the folder and module for all of them.
 */
package zt.verip.web.core.actions;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import zt.verip.commons.config.PropertiesNode;
import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.DataList;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.config.xml.OMSXMLTemplate;

public abstract class AbstractMoudleConfigAction {

	public abstract String getMoudle();

	public String allowRoles() {
		return "admin,root";
	}

	/**
	 * Each subfolder becomes one template whose id and name are the folder name. A
	 * template.properties file inside may replace the name (key Name, falling back to the folder
	 * name) and set the other fields. A folder is still listed if its file fails to load. Any
	 * other error ends the scan and returns the entries gathered so far.
	 */
	public DataList<OMSXMLTemplate> listTemp(String type) {
		DataList<OMSXMLTemplate> tns = new DataList<OMSXMLTemplate>();
		try {
			String module = getMoudle(); // 获取模块名称
			File base = new File(Sys.get("app.path")
					+ "/WEB-INF/views/"
					+ module);
			File dir = new File(Sys.get("app.path")
					+ "/WEB-INF/views/"
					+ module
					+ "/" + type);
			// The type comes from the request, so the folder must resolve inside the module's
			// views folder: type "../x" leaves it, and nothing is listed.
			if (isWithin(base, dir) && dir.isDirectory()) {
				File[] fs = dir.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return pathname.isDirectory();
					}
				});
				for (File f : fs) {
					OMSXMLTemplate ot = new OMSXMLTemplate();
					ot.setId(f.getName());
					ot.setName(f.getName());
					ot.setType(type);
					ot.setModule(module);
					File cfg = new File(f, "template.properties");
					if (cfg.exists() && cfg.isFile()) {
						InputStream in = null;
						try {
							in = new FileInputStream(cfg);
							Properties ps = new Properties();
							ps.load(in);
							ot.setName(ps.getProperty("Name", ot.getName()));
							ot.setDescription(ps.getProperty("Desc", ""));
							ot.setBigIcon(ps.getProperty("BigIcon"));
							ot.setIcon(ps.getProperty("Icon"));
							ot.setAuthor(ps.getProperty("author"));
							ot.setUrl(ps.getProperty("url"));
						} catch (Exception ex) {
						} finally {
							try {
								if (in != null) {
									in.close();
								}
							} catch (Exception ex) {
							}
						}
					}
					tns.add(ot);
				}
			}
		} catch (Exception ex) {
		}
		return tns;
	}

	/**
	 * Canonical paths resolve .. segments first. The separator suffix keeps a sibling such as
	 * views/cms2 from matching base views/cms, while the base itself matches.
	 */
	private static boolean isWithin(File base, File f) throws IOException {
		String b = base.getCanonicalPath();
		String p = f.getCanonicalPath();
		return p.equals(b) || p.startsWith(b + File.separator);
	}

	@OMSView(csrf = false)
	public String veripappconfig(VeripRequestContext ctx) {// 模块配置页面
		ctx.checkRolesForwardInner(allowRoles());
		try {
			ctx.add("admintemplates", listTemp("admin"));
			ctx.add("fronttemplates", listTemp("front"));
			ctx.add("app",OmsContext.getContext().getModule(getMoudle()));
		} catch (Exception ex) {
		}
		return "veripappconfig";
	}

	@OMSView(csrf = false, csrftoken = false)
	public String listModuleTemplate(VeripRequestContext ctx) {
		try {
			ctx.checkRoles(allowRoles());
			String type = ctx.vg("type");
			DataList<OMSXMLTemplate> ots = listTemp(type);
			StringBuffer sb = new StringBuffer();
			for (OMSXMLTemplate o : ots) {
				sb.append(o.toXMLString(""));
			}
			ctx.setx(200, sb.toString());
		} catch (Exception ex) {
			ctx.setx(400, Sys.printExceptionToString(ex));
		}
		return "xml";
	}

	@OMSView(csrftoken = false)
	public String selectModuleTemplate(VeripRequestContext ctx) {
		try {
			ctx.checkRoles(allowRoles());
			PropertiesNode pn = ctx.mapx(PropertiesNode.class);
			String btype = ctx.v("btype");
			String module = getMoudle();
			// Property name joins template kind and module, e.g. btype admin and module cms give
			// admin.templates.module.cms.
			pn.setName(btype + ".templates.module." + module);
			SystemConfig.getInstance().addOrUpdateProperty(pn);
			if(module!=null){
				// Only btype admin, in any case, sets the admin template; every other value sets
				// the front template.
				if("admin".equalsIgnoreCase(btype)){
					OmsContext.getContext().getModule(module).setAdminTemplate(pn.getPropValue());
				}else{
					OmsContext.getContext().getModule(module).setTemplate(pn.getPropValue());
				}
			}
			ctx.set(200);
		} catch (Exception ex) {
			ctx.setx(400, Sys.printExceptionToString(ex));
		}
		return "xml";
	}

}
