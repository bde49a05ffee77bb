/*
 * Web handlers for the admin console cover system and per-user runtime settings, the core XML
 * template and property configuration, browsing modules, actions, views and templates, and
 * generated documentation. Each @OMSView's action attribute names the key of one of the @OMSAction
 * declarations on the class: "1" for settings, "2" for modules and docs, "3" for core config.
 * Handlers first check role or login, then read request parameters and read or change singleton
 * managers (ConfigManager, OMSConfig, SystemConfig, OmsContext). Results go back as request
 * attributes under a returned forward name, or as a status code under "xml" for changes.
 */
package zt.verip.web.core.actions;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Comment;
import zt.verip.commons.config.PropertiesNode;
import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.ConfigManager;
import zt.verip.commons.core.DataList;
import zt.verip.commons.license.LicenseCheckManager;
import zt.verip.web.core.AbstractModuleConfig;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSActions;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ActionFactory;
import zt.verip.web.core.config.View;
import zt.verip.web.core.config.xml.OMSConfig;
import zt.verip.web.core.config.xml.OMSXMLProperty;
import zt.verip.web.core.config.xml.OMSXMLTemplate;
import zt.verip.web.core.vdoc.VDocGenerator;
import zt.verip.web.web.jsp.GenJSPDocs;

/**
 * 如各类配置，和参数设置！
 *
 */
@OMSAction(module = "core", name = "/omsconfig", forwards = {@Forward(name = "config", uri = "omsconfig.jsp", type = ForwardType.ADMIN_JSP),@Forward(name = "sysconfig", uri = "sys_autoconfig.jsp", type = ForwardType.ADMIN_JSP),@Forward(name = "userconfig", uri = "user_autoconfig.jsp", type = ForwardType.ADMIN_JSP)}, key = "1")
@OMSActions(actions = {@OMSAction(key = "2", module = "core", name = "/omsmodules", forwards = {@Forward(name = "modules", uri = "omsmodules.jsp", type = ForwardType.ADMIN_JSP),@Forward(name = "vdocs", uri = "vdocs.jsp", type = ForwardType.ADMIN_JSP)}),@OMSAction(key = "3", module = "core", name = "/omscoreconfig", forwards = {@Forward(name = "coreconfig", uri = "omscoreconfig.jsp", type = ForwardType.ADMIN_JSP)})})
@Comment(comment = "Verip平台核心管理与配置!")
public final class CoreConfigAction{	
	// Lists system runtime settings under "list" for the "sysconfig" forward; callers without the
	// admin or root role get "innernorole" and see nothing.
	@OMSView(action = "1", csrf = false)
	public String sysconfigs(HttpServletRequest request, HttpServletResponse response, OmsContext omsContext, VeripRequestContext ctx) {	
	 	// The role argument is a comma-separated list, so either role is accepted.
	 	if (!Sys.hasRole(request, "admin,root")) {
	 		return "innernorole";
	 	}
	 	request.setAttribute("list", ConfigManager.getInstance().getSysconfigs());
	 	return "sysconfig";
	}
	// Same as sysconfigs, but needs only a login and loads the settings of the logged-in user's
	// UID.
	@OMSView(action = "1", csrf = false)
	public String userconfigs(HttpServletRequest request, HttpServletResponse response, OmsContext omsContext, VeripRequestContext ctx) {
		if (!Sys.isLogin(request)) {
	 		return "innerlogin";
	 	}
		request.setAttribute("list", ConfigManager.getInstance().getUserRuntimeConfig(Sys.getLoginUID(request)));
		return "userconfig";
	}
	// Updates one system setting. The code starts at 400 and becomes 200 only when the role check
	// passes, both parameters are present and findSys already knows the key, so this never creates
	// a new key.
	@OMSView(action = "1") 	
	public String savesysconfig(HttpServletRequest request, HttpServletResponse response, OmsContext omsContext, VeripRequestContext ctx){
		String key = Sys.v(request, "key");
		String value = Sys.v(request, "value");	 				
		int code = 400;
		try{
		 	Sys.checkRole(request, "admin,root");
			if(key != null && value != null) {
				if(ConfigManager.getInstance().findSys(key) != null){
					ConfigManager.getInstance().getSysconfig().set(key, value);
					code = 200;
				}
			}
		}catch(Exception ex){
			
		}
		// Stores the code on the request for the "xml" view.
		Sys.set(request, code);
		return "xml";  
		
	}
	
	// Per-user counterpart of savesysconfig: the key must be known to findUser, and the value is
	// written only into the logged-in user's config.
	@OMSView(action = "1") 
	public String saveuserconfig(HttpServletRequest request, HttpServletResponse response, OmsContext ctx){
		String key = Sys.v(request, "key");
		String value = Sys.v(request, "value");	 				
		int code = 400;
		try{
			Sys.checkLogin(request);
			String uid = Sys.getLoginUID(request);
			if(key != null && value != null) {
				if(ConfigManager.getInstance().findUser(key) != null){					
					ConfigManager.getInstance().getUserConfig(uid).set(key, value);
					code = 200;
				}
			}
		}catch(Exception ex){
			
		}
		Sys.set(request, code);
		return "xml"; 
		
	}
	// Writes an HTML table of the JSP docs found under app.path straight to the response stream
	// instead of forwarding to a page.
	@OMSView(action = "1", csrf = false)
	public String jspdocs(HttpServletRequest request, HttpServletResponse response, OmsContext omsContext, VeripRequestContext ctx) {
		try{			
				ctx.checkRolesForwardInner("admin,root");
				ctx.setCTHTML("utf-8");
    			// The body is encoded as UTF-8 to match the content type set just before.
    			response.getOutputStream().write(GenJSPDocs.genToStringTable(new File(Sys.get("app.path"))).getBytes("utf-8"));
		}catch(Exception ex){
			try{
				// This fallback uses getBytes() with no charset, so the exception text is encoded
				// with the platform default.
				response.getOutputStream().write(Sys.printExceptionToString(ex).getBytes());
		 	}catch(Exception ecx){}
		}
		// Sentinel view name returned in place of a forward, after the body has already been
		// written.
		return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
	}
	
	@OMSView(name = "default", action = "3")
	public String coreconfig(HttpServletRequest request, OmsContext omsContext, VeripRequestContext ctx){ //核心配置
		 ctx.checkRolesForwardInner("admin,root");
		 request.setAttribute("configs", OMSConfig.getInstance());
		 return "coreconfig";
	}
	
	// Deletes one core config entry picked by omsconfigtype. A type other than "omstemplate" or
	// "omsproperty" changes nothing but still answers 200.
	@OMSView(name = "deletecore", action = "3")
	public String deleteCoreConfig(HttpServletRequest request, VeripRequestContext ctx){
		String type = Sys.v(request, "omsconfigtype");
		try{
			ctx.checkRolesForwardInner("admin,root");
			if("omstemplate".equals(type)){
				OMSXMLTemplate ox = Sys.mappingx(request, OMSXMLTemplate.class);
				// A template is removed from the live module only if OMSConfig reports it removed.
				// Templates of type "admin" go through the admin removal, all others through the
				// front one.
				boolean removed = OMSConfig.getInstance().removeTemplate(ox.getId(), ox.getModule(), ox.getType());
				if(removed){
					AbstractModuleConfig mc = OmsContext.getContext().getModule(ox.module);
	 				if("admin".equals(ox.getType())){
	 					mc.removeTemplateAdmin(ox.id);
	 				}else
	 					mc.removeTemplate(ox.id);
				}
				// The config is saved even when nothing was removed.
				OMSConfig.getInstance().saveDefault();
			}else if("omsproperty".equals(type)){
				OMSXMLProperty ox = Sys.mappingx(request, OMSXMLProperty.class);
				OMSConfig.getInstance().rmoveProperty(ox.getName());
				OMSConfig.getInstance().saveDefault();
			}
			Sys.setXML(request, 200);
		}catch(Exception e){
			Sys.setXML(request, 400);
		}
		return "xml";
	}
	// Adds or updates a template or property. For templates, checkInTemplates runs after the
	// change and before the config is saved to disk.
	@OMSView(name = "savecore", action = "3")
	public String saveCoreConfig(HttpServletRequest request, VeripRequestContext ctx){
		String type = Sys.v(request, "omsconfigtype");
		try{
			ctx.checkRolesForwardInner("admin,root");
			if("omstemplate".equals(type)){
				OMSXMLTemplate ox = Sys.mappingx(request, OMSXMLTemplate.class);
				OMSConfig.getInstance().addOrUpdate(ox);
				OMSConfig.getInstance().checkInTemplates();
				OMSConfig.getInstance().saveDefault();
			}else if("omsproperty".equals(type)){
				OMSXMLProperty ox = Sys.mappingx(request, OMSXMLProperty.class);
				OMSConfig.getInstance().addOrUpdate(ox);
				OMSConfig.getInstance().saveDefault();
			}
			Sys.setXML(request, 200);
		}catch(Exception e){
			Sys.setXML(request, 400);
		}
		return "xml";
		
	}
	
	// Publishes hasgrand_vdoc as 1 or 0. Any Throwable from the license check is swallowed, and
	// the flag is then not set at all.
	private void setGrantItems(VeripRequestContext ctx) {
        try {
            ctx.add("hasgrand_vdoc", LicenseCheckManager.hasGrant("verip_veripcore_vdoc") ? 1 : 0);
        } catch (Throwable e) {
        }
    }
	
	// The role check and the license grant check run before any parameter is read. The tab
	// parameter chooses the doc source: 0 for module, action or view docs, 1 for services, 2 for
	// core, 3 for user docs. Any other tab adds no content.
	@OMSView(action = "2", csrf = false, csrftoken = false)	
	@Comment(beans = {"vdoccotent", "生成的vdocHTML内容!"}, forwards = {"vdocs"})
	public String vdocs(HttpServletRequest request, OmsContext omsContext, VeripRequestContext ctx) {
		ctx.checkRolesForwardInner("admin,root");
		LicenseCheckManager.checkGrant("verip_veripcore_vdoc");
		String action = ctx.vg("action");
		String view = ctx.vg("view");		
		String module = ctx.vg("module");		
		int tab = ctx.i("tab"); 
		ctx.add("tab", tab);
		try {
			java.util.Date _today = new Date();
            ctx.add("today", _today);
            if (tab == 0) { //module
                Action a = null;
                View v = null;
                // The view is looked up only when the action resolved. So with action "a1" and
                // view "v1", vdoctype is 2; with no view it is 1; with an empty or unknown action
                // it falls back to the module doc, vdoctype 0.
                if (ctx.hl(action))
                    a = ActionFactory.getInstance().getAction(action);
                if (ctx.hl(view) && a != null)
                    v = a.getView(view);
                
                if (v == null && a == null) {
                    ctx.add("vdoctype", 0);
                    ctx.add("vdoccontent", VDocGenerator.moduleDoc(module));
                } else if (v == null) {                    
                    ctx.add("vdoctype", 1);
                    ctx.add("vdoccontent", VDocGenerator.actionDoc(a));
                } else {
                    ctx.add("vdoctype", 2);
                    ctx.add("vdoccontent", VDocGenerator.actionDoc(a, v));
                }
            } else if (tab == 1) { //service
                // A non-empty s_key gives that one service's doc, otherwise the docs of all
                // services.
                String s_key = ctx.vg("s_key");
                if (ctx.hl(s_key)) {
                    ctx.add("vdoccontent", VDocGenerator.getServiceDoc(s_key));
                } else
                    ctx.add("vdoccontent", VDocGenerator.getAllServiceDoc());
            } else if (tab == 2) {  //core services!                   
                    ctx.add("vdoccontent", VDocGenerator.getCoreDoc());
            } else if (tab == 3) {
                    ctx.add("vdoccontent", VDocGenerator.getUserDoc());                    
            }
		}catch(java.lang.Throwable tx) {}
		 return "vdocs";
	}
	// Lists all modules, then op picks an extra block: "listactions" gives showblock 1,
	// "listviews" 2, "listtemplates" 3, and anything else 0.
	@OMSView(name = "default", action = "2", forwards = { @Forward(name = "modulescc", uri = "omsmodules.jsp", type = ForwardType.ADMIN_JSP) })
	public String modules(HttpServletRequest request, OmsContext omsContext, VeripRequestContext ctx) {
		// Grant flags are set before the role check, so the flag is present whichever way the
		// request is forwarded.
		setGrantItems(ctx);
		ctx.checkRolesForwardInner("admin,root");
		request.setAttribute("modules", omsContext.getModuleList());		
		String op = request.getParameter("op");
		String module = request.getParameter("module");
		String action = request.getParameter("action");
		
		if ("listactions".equals(op)) {
			listActions(request, module);
			request.setAttribute("showblock", 1);
		} else if ("listviews".equals(op)) {
			listViews(request, module, action);
			request.setAttribute("showblock", 2);
		} else if ("listtemplates".equals(op)) {
			listModuleTemplates(request, module);
			request.setAttribute("showblock", 3);
		} else {
			request.setAttribute("showblock", 0);
		}
		return "modules";
	}
	// Scans app.path/WEB-INF/views/<module>/<type> and makes one template per subdirectory. For
	// example, module "shop", type "admin" and folder "blue" give id and name "blue". An optional
	// template.properties inside the folder can replace the name and add description, icons,
	// author and url.
	public DataList<OMSXMLTemplate> listTemp(String module, String type){
    	DataList<OMSXMLTemplate> tns = new DataList<OMSXMLTemplate>();
    	try{
	    	File dir = new File(Sys.get("app.path") + "/WEB-INF/views/" + module + "/" + type);
	        if (dir.isDirectory()) {
	            // Only directories count; plain files in the type folder are ignored.
	            File[] fs = dir.listFiles(new FileFilter() {
	                public boolean accept(File pathname) {
	                    return pathname.isDirectory();
	                }
	            });
	            // If listFiles returns null, the loop throws, the outer catch takes over and the
	            // list comes back empty.
	            for (File f : fs) {
	            	OMSXMLTemplate ot = new OMSXMLTemplate();
	            	ot.setId(f.getName());
	            	ot.setName(f.getName());
	            	ot.setType(type);
	            	ot.setModule(module);
	            	File cfg = new File(f, "template.properties"); 	            	
	            	// Without a properties file the template keeps its folder name as its name and
	            	// has no description.
	            	if(cfg.exists() && cfg.isFile()){
	            		InputStream in = null;
	 	            	try{
	 	            		in = new FileInputStream(cfg);
	 	            		Properties ps = new Properties();
	 	            		ps.load(in);
	 	            		// Name falls back to the folder name and Desc to an empty string. The
	 	            		// other keys stay null when absent.
	 	            		ot.setName(ps.getProperty("Name", ot.getName()));
	 	            		ot.setDescription(ps.getProperty("Desc", ""));
	 	            		ot.setBigIcon(ps.getProperty("BigIcon"));
	 	            		ot.setIcon(ps.getProperty("Icon"));
	 	            		ot.setAuthor(ps.getProperty("author"));
	 	            		ot.setUrl(ps.getProperty("url"));
	 	            	}catch(Exception ex){}
	 	            	finally{
	 	            		// Closing in finally releases the stream whether or not load
	 	            		// succeeded.
	 	            		try{
	 	            			if(in != null)
	 	            				in.close();
	 	            		}catch(Exception ex){}
	 	            	}
	            	}
	            	tns.add(ot);
	            }
	        }
    	}catch(Exception ex){}
        return tns;
    }

	// Sets the admin and front template lists side by side with the module's config.
	private void listModuleTemplates(HttpServletRequest request, String module) {
		AbstractModuleConfig amc = OmsContext.getContext().getModule(module);
		request.setAttribute("admintemplates", listTemp(module, "admin"));
		request.setAttribute("fronttemplates", listTemp(module, "front"));
		request.setAttribute("module", amc);
	}

	// Puts the action's views and its forward views into the request for showblock 2.
	private void listViews(HttpServletRequest request, String module, String action) {
		Action a = ActionFactory.getInstance().getAction(action);
		request.setAttribute("module", OmsContext.getContext().getModule(module));
		request.setAttribute("action", a);
		request.setAttribute("views", a.getViewList());
		request.setAttribute("forwards", a.getFviews().values());
	}

	private void listActions(HttpServletRequest request, String module) {
		request.setAttribute("actions", ActionFactory.getInstance().getActions(module));
	}

	// Lists every SystemConfig property for the "config" page.
	@OMSView(name = "default", action = "1")
	public String config(HttpServletRequest request, VeripRequestContext ctx) {
		ctx.checkRolesForwardInner("admin,root");
		request.setAttribute("configs", SystemConfig.getInstance().getList());
		return "config";
	}
	// Handles op "new" and "update" by mapping the request onto a PropertiesNode, and "delete" by
	// property name. Any other op throws so that it ends as 405.
	@OMSView(name = "save", action = "1")
	public String save(HttpServletRequest request, VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("admin,root");
			String op = request.getParameter("op");
			if ("new".equals(op) || "update".equals(op)) {
				PropertiesNode pn = Sys.mappingx(request, PropertiesNode.class);
				SystemConfig.getInstance().addOrUpdateProperty(pn);
				// With pmode "moduletemplate" and a module given, the saved value also becomes the
				// module's live template: the admin one when btype is "admin", otherwise the front
				// one.
				if ("moduletemplate".equalsIgnoreCase(Sys.v(request, "pmode"))) {
					String module = Sys.v(request, "module");
					if (module != null) {						
						if ("admin".equalsIgnoreCase(Sys.v(request, "btype"))) {							
							OmsContext.getContext().getModule(module).setAdminTemplate(pn.getPropValue());
						} else
							OmsContext.getContext().getModule(module).setTemplate(pn.getPropValue());
					}
				}
			} else if ("delete".equals(op)) {
				SystemConfig.getInstance().removeProperty(request.getParameter("name"));
			} else {
				throw new Exception();
			}
			try {
                // The run level is reset after every successful change. A failure here is ignored
                // and does not change the 200 reply.
                GlobalContext.getInstance().resetRunLevel();
			} catch (java.lang.Throwable tx) {}
			// The XML body is set as a literal string rather than through Sys.setXML.
			request.setAttribute("xml", "<c>200</c>");
		} catch (Exception e) {
			e.printStackTrace();
			request.setAttribute("xml", "<c>405</c>");
		}
		return "xml";
	}
	
}
