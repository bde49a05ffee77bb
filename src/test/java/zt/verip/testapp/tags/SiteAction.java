/*
 * Provides two XML views over the site and plugin model, and both put their reply in the request
 * attribute xml. save builds an OMSSite from the xml request parameter and saves it. It then reads
 * the stored file back from under the app path and returns it together with the site's name and
 * home page. plugins creates the requested category if it is missing, registers one Plug for each
 * id in add, and then lists every plugin of that category.
 */
package zt.verip.testapp.tags;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.plugin.AbstractPlugin;
import zt.verip.web.core.plugin.IPlugin;
import zt.verip.web.core.plugin.PluginCategory;
import zt.verip.web.core.plugin.PluginFactory;
import zt.verip.web.core.plugin.site.OMSSite;

/** An application's use of the site and plugin model: a site from its XML, saved; the plugins of a category. */
@OMSAction(module = "app", name = "/tagsite")
public class SiteAction {

	@OMSView(name = "save", xml = true)
	public void save(HttpServletRequest request) throws Exception {
		OMSSite site = new OMSSite(XML.transformXmlToDomFromXML(request.getParameter("xml")).getDocumentElement());
		site.save();
		// The file is read from WEB-INF/omssites/configed/<context>.xml and decoded as gb2312, so
		// this path and charset must match what site.save writes.
		String saved = new String(Files.readAllBytes(Paths.get(Sys.get("app.path") + "/WEB-INF/omssites/configed/" + site.getContext() + ".xml")), "gb2312");
		// The name and home page are escaped into attributes, and the file text goes into a CDATA
		// section.
		request.setAttribute("xml", "<r name=\"" + XML.es(site.getName()) + "\" home=\"" + XML.es(site.getHomePage()) + "\">" + XML.cdata(saved) + "</r>");
	}

	/**
	 * Every Plug reports content type text, web part math.add and module app. Only the id varies,
	 * and it serves as both the content id and the plugin id.
	 */
	static class Plug extends AbstractPlugin {
		final String id;

		Plug(String id) {
			this.id = id;
		}

		public String getPlugName() {
			return "plugin " + id;
		}

		public String getContentId() {
			return id;
		}

		public String getContentType() {
			return "text";
		}

		public String getLogo() {
			return "";
		}

		public String getWebPartName() {
			return "math.add";
		}

		public String getPluginId() {
			return id;
		}

		public String getModule() {
			return "app";
		}
	}

	@OMSView(name = "plugins", xml = true)
	public void plugins(HttpServletRequest request) {
		String cat = request.getParameter("cat");
		PluginFactory f = PluginFactory.getInstance();
		if (f.getCategory(cat) == null)
			f.addCategory(new PluginCategory(cat, "category " + cat));
		// Each comma-separated id becomes its own Plug, so a,b adds two. A trailing comma adds
		// nothing, because String.split drops trailing empty strings.
		for (String id : request.getParameter("add").split(","))
			f.addPlugin(cat, new Plug(id));
		StringBuilder sb = new StringBuilder("<plugins>");
		// The category is fetched again after the additions, so the listing includes the plugins
		// just added.
		for (IPlugin p : f.getCategory(cat).getPlugins())
			sb.append("<p id=\"").append(p.getPluginId()).append("\">").append(p.getPlugName()).append("</p>");
		request.setAttribute("xml", sb.append("</plugins>").toString());
	}
}
