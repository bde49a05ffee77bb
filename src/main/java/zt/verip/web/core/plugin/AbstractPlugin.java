/*
 * Gives plugins a shared base: a list of named parameters with add and lookup, plus empty defaults
 * (null source, XML and menu root, empty source name) that subclasses can override.
 */
package zt.verip.web.core.plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import zt.verip.web.core.menu.LabelNode;

/**
 * 插件的抽象定义
 * 
 *
 */
public abstract class AbstractPlugin implements IPlugin{
	protected List<PluginParam> params = new ArrayList<PluginParam>();
	public void addParam(PluginParam param) {
		params.add(param);
	}
	/**
	 * Returns the first parameter whose name matches, or null; name must not be null because it is
	 * the receiver of equals.
	 */
	public PluginParam getParam(String name)
	{
		for(PluginParam p: params)
		{
			if(name.equals(p.getName()))
				return p;
		}
		return null;
	}
	
	public Collection<PluginParam> getParamList() {
		return params;
	}
	public Object getSource()
	{
		return null;
	}
	public String getXml()
	{
		return null;
	}
	public String getSourceName() {
		return "";
	}
	
	@Override
	public LabelNode getMenuRoot() {
		return null;
	}
	
}
