/*
 * Holds one site's configuration loaded from an XML element and writes it back out. The Node
 * constructor calls parse, which reads attributes such as context, suffix, frame and access lists,
 * builds the navigation tree, and fills three maps: editable properties by name, used plugins
 * grouped by layout block, and pages by name. Frame and style configurations are resolved lazily
 * and cached until their setters reset them. toXMLString serialises the same data, and save writes
 * it under the application path.
 */
package zt.verip.web.core.plugin.site;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Node;

import zt.verip.commons.util.ManagedFactory;
import zt.verip.commons.util.XMLNode;
import zt.verip.commons.util.XMLNodeLoader;
import zt.verip.web.core.Sys;
import zt.verip.web.core.plugin.site.external.OMSSiteEditableProperty;
import zt.verip.web.core.plugin.site.external.OMSSiteFrame;
import zt.verip.web.core.plugin.site.external.OMSSitePage;
import zt.verip.web.core.plugin.site.external.OMSSiteStyle;

public class OMSSite extends XMLNode {
	/**
	 * parse is not run here, so every field keeps its default and nav stays null until setNav or
	 * setDefaultNav is called.
	 */
	public OMSSite()
	{
		
	}
	public OMSSite(Node n){
		super(n);
		parse();
	}
	private static final long serialVersionUID = 2041355515048216570L;
	private String context;
	private String sufix;
	private String name;
	private String keywords;
	private String description;
	private String logo;
	private String frame;
	private String style;
	private String creator;
	private String allowadmin;
	private String allows;
	private String forbid;
	private String ipallow;
	private String ipforbid;
	private OMSSiteNav nav;
	private int navtype = 0;
	private HashMap<String,OMSSiteEditableProperty> properties = new HashMap<String,OMSSiteEditableProperty>();
	/**
	 * 站点插件分布 Map<布局视图位置名称,站点插件列表>
	 */
	private HashMap<String,List<OMSSiteUsedPlugin>> blockPlugins = new HashMap<String,List<OMSSiteUsedPlugin>>();
	private HashMap<String,OMSSitePage> pages = new HashMap<String,OMSSitePage>();
	
	/**
	 * Nothing is read when no XML node is attached; repeated calls add to the existing maps rather
	 * than clearing them.
	 */
	protected void parse() {
		if(node==null) return; 
		context = getAttribute("context");
		sufix = getAttribute("sufix");
		name = getAttribute("name");
		keywords = getValue(selectSingleNode("keywords"));
		description = getValue(selectSingleNode("description"));
		logo = getAttribute("logo");
		frame = getAttribute("frame");
		style = getAttribute("style");
		creator = getAttribute("creator");
		allowadmin = getAttribute("allowadmin");
		allows = getAttribute("allows");
		forbid = getAttribute("forbid");
		ipallow = getAttribute("ipallow");
		ipforbid = getAttribute("ipforbid");
		navtype = this.getIntAttr("navtype", 0 );
		
		Node navnode = selectSingleNode("navnode");
		// Without a navnode child the site gets the fixed root node from setDefaultNav, so nav is
		// set after any parse that has a node.
		if(navnode!=null)
		{
			nav = new OMSSiteNav(selectSingleNode("navnode"));
		}
		else
		{
			setDefaultNav();
		}
		
		
		
		Node[] nodes = selectNodes("editable-property");
		if(nodes!=null)
			for(Node n:nodes)
			{
				// Properties are keyed by name, so a later element with the same name replaces an
				// earlier one.
				OMSSiteEditableProperty p = new OMSSiteEditableProperty(n);
				properties.put(p.getName(), p);
			}
		
		nodes = selectNodes("used-plugin");
		if(nodes!=null)
			for(Node n:nodes)
			{
				OMSSiteUsedPlugin plug = new OMSSiteUsedPlugin(n);
				// Plugins with a null or empty block are dropped; the others are appended to the
				// list for their block, which is created on first use.
				if(plug.getBlock()!=null && !"".equals(plug.getBlock()))
				if(blockPlugins.containsKey(plug.getBlock()))
				{
					blockPlugins.get(plug.getBlock()).add(plug);
				}else
				{
					List<OMSSiteUsedPlugin> list = new ArrayList<OMSSiteUsedPlugin>();
					list.add(plug);
					blockPlugins.put(plug.getBlock(),list);
				}
			}
		
		// Each block's list is sorted by the plugins' natural ordering once all of them are
		// collected.
		for (List<OMSSiteUsedPlugin> a:blockPlugins.values())
		{
			Collections.sort(a);
		}
		nodes = selectNodes("page");
		if(nodes!=null)
			for(Node n:nodes)
			{
				OMSSitePage page = new OMSSitePage(n);
				// Pages without a name are skipped and, unlike properties, the first page with a
				// given name is kept while later duplicates are ignored.
				if(page.getName()!=null && !"".equals(page.getName()) 
						&& !pages.containsKey(page.getName()))
					pages.put(page.getName(),page);
			}
		
	}

	/**
	 * Replaces nav with a root node whose id is root, nodetype guide, status 1 and order 0; name,
	 * display and icon hold resource keys, and type and url are empty.
	 */
	public void setDefaultNav()
	{
		nav = new OMSSiteNav();
		nav.setId("root");
		nav.setName("oms.site.nav.root.name");
		nav.setDisplay("oms.site.nav.root.display");
		nav.setIcon("oms.site.nav.root.icon");
		nav.setNodetype("guide");
		nav.setStatus("1");
		nav.setShoworder(0);
		nav.setType("");
		nav.setUrl("");
	}
	
	/**
	 * Builds the entry URL from context and sufix plus a view selector; context news with sufix
	 * jsp gives news.jsp?curview=main.
	 */
	public String getHomePage()
	{
		return this.context+"."+sufix+"?curview=main";
	}
	
	public String getListPage()
	{
		return this.context+"."+sufix+"?curview=list";
	}
	
	public String getContentPage()
	{
		return this.context+"."+sufix+"?curview=content";
	}
	
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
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
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getFrame() {
		return frame;
	}
	/**
	 * Frame configuration looked up by the frame name on first use and cached; setFrame resets it.
	 */
	private OMSSiteFrame _curFrame = null;
	public OMSSiteFrame getFrameConfig()
	{
		if(_curFrame==null)
			_curFrame = ManagedFactory.getFactory(OMSSiteFrame.class).get(frame);
		return _curFrame;
		
	}
	/**
	 * Style configuration resolved through the current frame and cached; setStyle resets it.
	 */
	private OMSSiteStyle _curStyle = null;

	/**
	 * Writes the site element with its attributes, then keywords and description (empty when
	 * null), properties, block plugins, navigation and pages, each one tab deeper. HashMap
	 * iteration decides the order of properties, blocks and pages, while plugins inside a block
	 * keep the order sorted in parse.
	 */
	public String toXMLString(String tab)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(tab).append("<site");
		prop("context",context, sb);
		prop("sufix",sufix, sb);
		prop("name",name, sb);
		prop("logo",logo, sb);
		prop("frame",frame, sb);
		prop("style",style, sb);
		prop("creator",creator, sb);
		prop("allowadmin",allowadmin, sb);
		prop("allows",allows, sb);
		prop("forbid",forbid, sb);	
		prop("ipallow",ipallow, sb);	
		prop("ipforbid",ipforbid, sb);	
		sb.append(">\r\n");
		sb.append(tab).append("\t").append("<keywords>").append(keywords!=null?keywords:"").append("</keywords>\r\n");
		sb.append(tab).append("\t").append("<description>").append(description!=null?description:"").append("</description>\r\n");
		for(OMSSiteEditableProperty p:properties.values())
		{
			sb.append(p.toXMLString(tab+"\t"));
		}
		for(List<OMSSiteUsedPlugin> pl : blockPlugins.values())
			for(OMSSiteUsedPlugin p : pl)
			{
				sb.append(p.toXMLString(tab+"\t"));
			}
		if (nav!=null)
		{
			sb.append(nav.toXMLString(tab+"\t"));
		}
		for(OMSSitePage pl : pages.values())
		{
			sb.append(pl.toXMLString(tab+"\t"));
		}
		sb.append(tab).append("</site>\r\n");
		
		return sb.toString();
	}
	
	/**
	 * The style is looked up by name on the frame configuration, so a frame configuration must be
	 * found for the current frame name.
	 */
	public OMSSiteStyle  getStyleConfig()
	{
		if(_curStyle==null)
		{
			OMSSiteFrame frame = getFrameConfig();
			_curStyle = frame.getStyleByName(style);
		}
		return _curStyle;
	}
	/**
	 * Clears the frame cache and reloads it at once, so the new frame name is looked up
	 * immediately.
	 */
	public void setFrame(String frame) {
		this.frame = frame;
		_curFrame = null;
		getFrameConfig();
	}
	public String getStyle() {
		return style;
	}
	public void setStyle(String style) {
		this.style = style;
		_curStyle = null;
		getStyleConfig();
	}
	public Map<String, OMSSiteEditableProperty> getProperties() {
		return properties;
	}
	public Map<String,List<OMSSiteUsedPlugin>> getBlockPlugins() {
		return blockPlugins;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getSufix() {
		return sufix;
	}
	public void setSufix(String sufix) {
		this.sufix = sufix;
	}
	public String getCreator() {
		return creator;
	}
	public void setCreator(String creator) {
		this.creator = creator;
	}
	public String getAllowadmin() {
		return allowadmin;
	}
	public void setAllowadmin(String allowadmin) {
		this.allowadmin = allowadmin;
	}
	public String getAllows() {
		return allows;
	}
	public void setAllows(String allows) {
		this.allows = allows;
	}
	public String getForbid() {
		return forbid;
	}
	public void setForbid(String forbid) {
		this.forbid = forbid;
	}
	public String getIpallow() {
		return ipallow;
	}
	public void setIpallow(String ipallow) {
		this.ipallow = ipallow;
	}
	public String getIpforbid() {
		return ipforbid;
	}
	public void setIpforbid(String ipforbid) {
		this.ipforbid = ipforbid;
	}
	public OMSSiteNav getNav() {
		return nav;
	}
	public void setNav(OMSSiteNav nav) {
		this.nav = nav;
	}
	public int getNavtype() {
		return navtype;
	}
	public void setNavtype(int navtype) {
		this.navtype = navtype;
	}
	
	/**
	 * Writes to WEB-INF/omssites/configed/<context>.xml under the app.path setting, creating the
	 * directory when needed, inside an omssites root with gb2312 encoding; saving twice with one
	 * context overwrites the same file.
	 */
	public void save()
	{
		File dir = new File(Sys.get("app.path")+"/WEB-INF/omssites/configed/");
		if(!dir.exists() || !dir.isDirectory())
			dir.mkdirs();
		XMLNodeLoader.saveXMLNodeWithRoot(this,Sys.get("app.path")+"/WEB-INF/omssites/configed/"+this.getContext()+".xml", "omssites", "gb2312");
	}
	/**
	 * Same root element and encoding as save, but written to the given path without creating
	 * directories.
	 */
	public void saveAs(String filepathandname)
	{
		
		XMLNodeLoader.saveXMLNodeWithRoot(this,filepathandname, "omssites", "gb2312");
	}
	public HashMap<String,OMSSitePage> getPages() {
		return pages;
	}
	
}
