/*
 * Groups plugins under an id and display name and finds them by plugin id. The three copy methods
 * return this same instance, so a filtered view shares its plugin list with the original category.
 */
package zt.verip.web.core.plugin;

import java.util.ArrayList;
import java.util.List;

public class PluginCategory {
	protected String name;
	protected String id;
	protected List<IPlugin> plugins = new ArrayList<IPlugin>();
	public PluginCategory(String id,String name )
	{
		this.name = name;
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public List<IPlugin> getPlugins() {
		return plugins;
	}
	public IPlugin findPlugin(String id)
	{
		return findPlugin(getPlugins(),id);
	}
	/**
	 * Returns the first plugin whose id equals the given id, or null; each plugin's id must be
	 * non-null since it is the receiver of equals.
	 */
	public IPlugin findPlugin(List<IPlugin> list,String id) {
		for (IPlugin p:list)
		{
			if(p.getPluginId().equals(id)) return p;
		}
		return null;
	}
	public PluginCategory copyByUserName(String userName)
	{
		return this;
	}
	
	public PluginCategory copyBySite(String siteid)
	{
		return this;
	}
	
	public PluginCategory copyByKey(String key,Object ... params)
	{
		return this;
	}
	public void setPlugins(List<IPlugin> plugins) {
		this.plugins = plugins;
	}
	public void addPlugin(IPlugin p)
	{
		plugins.add(p);
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
