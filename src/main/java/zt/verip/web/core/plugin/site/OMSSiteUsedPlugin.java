/*
 * Describes one plugin placed on a site, read from a used-plugin XML element: parse copies its
 * attributes into fields and collects its run-property children into a map keyed by property name,
 * and toXMLString writes the same attributes and properties back out. getOriPlugin uses the stored
 * category, copy mode, site id and source id to look up the underlying plugin through
 * PluginFactory. compareTo lets lists of placements be sorted by their order value.
 */
package zt.verip.web.core.plugin.site;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

import zt.verip.commons.util.SimpleNode;
import zt.verip.web.core.plugin.IPlugin;
import zt.verip.web.core.plugin.PluginCategory;
import zt.verip.web.core.plugin.PluginFactory;

public class OMSSiteUsedPlugin extends SimpleNode implements Comparable<OMSSiteUsedPlugin>{
	private static final long serialVersionUID = -3265865105812241708L;
	private String pluginid;
	private String plugincat;
	private String name;
	private String block;
	private String webPartName;
	private String module;
	private String menuId;
	private String pluginSourceId;
	private String typecopyby;
	private String pluginName;
	private String pluginContentName;
	private String siteId;
	private int order=0;
	private String targetView;
	private String secondTargetView;
	private String thirdTargetView;
	
	/**
	 * Keyed by run property name, so each name appears once; filled by parse and exposed directly
	 * by getParams and getParamLists.
	 */
	private HashMap<String,OMSSitePluginRunProperty> params=new HashMap<String,OMSSitePluginRunProperty>();
	
	public OMSSiteUsedPlugin(){
	}
	
	public OMSSiteUsedPlugin(Node n){
		super(n);
		parse();
	}
	
	public String toXMLString(String tab) {
		StringBuffer sb=new StringBuffer();
		sb.append(tab).append("<used-plugin");
		prop("pluginid",pluginid,sb);
		prop("plugincat",plugincat,sb);
		prop("name",name,sb);		
		prop("block",block,sb);
		prop("webpartname",webPartName,sb);
		prop("module",module,sb);
		prop("menuid",menuId,sb);
		prop("siteid",siteId,sb);
		prop("typecopyby",typecopyby,sb);
		prop("plugin-source-id",pluginSourceId,sb);
		prop("plugin-name",pluginName,sb);
		prop("plugin-content-name",pluginContentName,sb);
		prop("order",order,sb);
		
		prop("target-view",targetView,sb);
		prop("second-target-view",secondTargetView,sb);
		prop("third-target-view",thirdTargetView,sb);
		sb.append(">\r\n");
		// Properties come out in HashMap iteration order, which need not match the order they had
		// in the source XML.
		for(OMSSitePluginRunProperty p:params.values())
			sb.append(p.toXMLString(tab+"\t"));
		sb.append(tab).append("</used-plugin>\r\n");
		return sb.toString();
	}
	
	protected void parse(){
		if(this.node==null)return;
		this.plugincat=getAttribute("plugincat");
		this.name=getAttribute("name");
		this.pluginid=getAttribute("pluginid");
		this.block=getAttribute("block");
		this.webPartName=getAttribute("webpartname");
		this.module=getAttribute("module");
		this.menuId=getAttribute("menuid");
		this.siteId=getAttribute("siteid");
		this.typecopyby=getAttribute("typecopyby");
		this.pluginSourceId=getAttribute("plugin-source-id");
		this.pluginName=getAttribute("plugin-name");
		this.pluginContentName=getAttribute("plugin-content-name");
		// The order attribute is read through getIntAttr with a one-element array holding 0.
		this.order=getIntAttr("order",new int[]{0});
		
		this.targetView = this.getAttribute("target-view");
		this.secondTargetView = this.getAttribute("second-target-view");
		this.thirdTargetView = this.getAttribute("third-target-view");
		
		Node[] nodes=selectNodes("run-property");
		if(nodes!=null) {
			for(Node n:nodes){
				OMSSitePluginRunProperty p=new OMSSitePluginRunProperty(n);
				// A run property with a null or empty name is dropped rather than used as a key;
				// when two share a name the later one replaces the earlier in the map.
				if(p.getName()==null || "".equals(p.getName()))	continue;				
				params.put(p.getName(), p);
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	/**
	 * Returns the live map itself, so entries the caller adds or removes change what toXMLString
	 * writes.
	 */
	public Map<String,OMSSitePluginRunProperty> getParams() {
		return params;
	}

	public String getPlugincat() {
		return plugincat;
	}

	public void setPlugincat(String plugincat) {
		this.plugincat = plugincat;
	}

	public Collection<OMSSitePluginRunProperty> getParamLists(){
		return params.values();
	}
	
	public String getWebPartName() {
		return webPartName;
	}

	public String getPluginid() {
		return pluginid;
	}

	public void setPluginid(String pluginid) {
		this.pluginid = pluginid;
	}
	
	public String getModule() {
		return module;
	}
	
	public void setModule(String module) {
		this.module = module;
	}
	
	public String getMenuId() {
		return menuId;
	}
	
	public void setMenuId(String menuId) {
		this.menuId = menuId;
	}
	
	public void setWebPartName(String webPartName) {
		this.webPartName = webPartName;
	}
	
	public String getPluginSourceId() {
		return pluginSourceId;
	}
	
	public void setPluginSourceId(String pluginSourceId) {
		this.pluginSourceId = pluginSourceId;
	}
	public String getTypecopyby() {
		return typecopyby;
	}
	public void setTypecopyby(String typecopyby) {
		this.typecopyby = typecopyby;
	}
	
	public String getPluginName() {
		return pluginName;
	}
	
	public void setPluginName(String pluginName) {
		this.pluginName = pluginName;
	}
	
	public String getPluginContentName() {
		return pluginContentName;
	}
	
	public void setPluginContentName(String pluginContentName) {
		this.pluginContentName = pluginContentName;
	}
	
	/**
	 * Starts from the category named by plugincat, then swaps it for a per-user copy when
	 * typecopyby is "user", or a per-site copy keyed by siteId when it is "site"; any other value
	 * keeps the category as is. The plugin is then found by pluginSourceId, and null is returned
	 * when no category is left.
	 */
	public IPlugin getOriPlugin(String userName){
		PluginFactory factory=PluginFactory.getInstance();
		PluginCategory pc=factory.getCategory(plugincat);
		if("user".equals(typecopyby)){			
			pc=pc.copyByUserName(userName);
		}else if("site".equals(typecopyby)){
			pc=pc.copyBySite(siteId);
		}
		IPlugin plug=null;
		if(pc!=null)
			plug=pc.findPlugin(pluginSourceId);
		else return null;
		return plug;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public int compareTo(OMSSiteUsedPlugin o) {
		return order-o.order;
	}

	public String getTargetView() {
		return targetView;
	}

	public void setTargetView(String targetView) {
		this.targetView = targetView;
	}

	public String getSecondTargetView() {
		return secondTargetView;
	}

	public void setSecondTargetView(String secondTargetView) {
		this.secondTargetView = secondTargetView;
	}

	public String getThirdTargetView() {
		return thirdTargetView;
	}

	public void setThirdTargetView(String thirdTargetView) {
		this.thirdTargetView = thirdTargetView;
	}
	
}
