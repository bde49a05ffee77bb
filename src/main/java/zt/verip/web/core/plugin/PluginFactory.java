/*
 * Keeps the process-wide list of plugin categories and builds per-site, per-user or per-key views
 * of it. The global instance is created lazily by getInstance and starts with one default category
 * that addPlugin(IPlugin) fills. The getFit builders make a fresh factory without that default and
 * add the result of each global category's copy method. Because PluginCategory's copy methods
 * return the category itself, these views hold the same category objects as the global list.
 */
package zt.verip.web.core.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PluginFactory {
	public static PluginFactory instance = null;
	private List<PluginCategory> plugingroups = new ArrayList<PluginCategory>();

	
	public static PluginFactory getInstance() {
		if (instance == null)
		{
			instance = new PluginFactory();
		}
		return instance;
	}
	
	/**
	 * 插件分类组
	 */
	private PluginCategory defaultPluginCategory = null;
	private PluginFactory() {
		defaultPluginCategory = new PluginCategory("_oms_core_plugin_default_id","oms.core.plugin.default");
		plugingroups.add(defaultPluginCategory);
	}
	/**
	 * With nodef true no default category is made and defaultPluginCategory stays null; the getFit
	 * builders use this so their categories come only from the global list.
	 */
	private PluginFactory(boolean nodef) {
		if (!nodef)
		{
			defaultPluginCategory = new PluginCategory("_oms_core_plugin_default_id","oms.core.plugin.default");
			plugingroups.add(defaultPluginCategory);
		}
	}
	
	public static PluginFactory getFitSiteFactory(String siteId)
	{
		PluginFactory global = PluginFactory.getInstance();
		PluginFactory fac = new PluginFactory(true);
		for(PluginCategory pc:global.plugingroups)
		{
			fac.addCategory(pc.copyBySite(siteId));
		}
		return fac;
	}
	
	public static PluginFactory getFitUserFactory(String userName)
	{
		PluginFactory global = PluginFactory.getInstance();
		PluginFactory fac = new PluginFactory(true);
		for(PluginCategory pc:global.plugingroups)
		{
			fac.addCategory(pc.copyByUserName(userName));
		}
		return fac;
	}
	
	public static PluginFactory getFitKeyFactory(String key,Object ... params)
	{
		PluginFactory global = PluginFactory.getInstance();
		PluginFactory fac = new PluginFactory(true);
		for(PluginCategory pc:global.plugingroups)
		{
			fac.addCategory(pc.copyByKey(key,params));
		}
		return fac;
	}
	
	/**
	 * Category ids are unique within a factory: a category whose id is already present is ignored,
	 * so the first one added wins.
	 */
	public void addCategory(PluginCategory pc)
	{
		for(PluginCategory p:plugingroups)
		{
			if(p.getId().equals(pc.getId())) return;
		}
		plugingroups.add(pc);
	}
	
	public PluginCategory getCategory(String id)
	{
		for(PluginCategory p:plugingroups)
		{
			if(p.getId().equals(id)) return p;
		}
		return null;
	}
	
	/**
	 * Does nothing when no category has the given id.
	 */
	public void addPlugin(String catid,IPlugin plug)
	{
		PluginCategory p = getCategory(catid);
		if(p!=null) p.addPlugin(plug);
	}
	
	public void addPlugin(IPlugin plug)
	{
		defaultPluginCategory.addPlugin(plug);
	}

	public Collection<PluginCategory> getGroups()
	{
		return plugingroups;
	}
	
	/**
	 * Builds a new list on each call and skips any category whose copy returns null.
	 */
	public Collection<PluginCategory> getGroupsByUser(String userName)
	{
		List<PluginCategory> my = new ArrayList<PluginCategory>();
		for(PluginCategory p:plugingroups)
		{
			PluginCategory pu = p.copyByUserName(userName);
			if(pu!=null)
			{
				my.add(pu);
			}
		}
		return my;
	}
	
	public Collection<PluginCategory> getGroupsBySite(String siteid)
	{
		List<PluginCategory> my = new ArrayList<PluginCategory>();
		for(PluginCategory p:plugingroups)
		{
			PluginCategory pu = p.copyBySite(siteid);
			if(pu!=null)
			{
				my.add(pu);
			}
		}
		return my;
	}
	
	public Collection<PluginCategory> getGroupsBySite(String key,Object ... params)
	{
		List<PluginCategory> my = new ArrayList<PluginCategory>();
		for(PluginCategory p:plugingroups)
		{
			PluginCategory pu = p.copyByKey(key, params);
			if(pu!=null)
			{
				my.add(pu);
			}
		}
		return my;
	}
	
}
