/*
 * Declares what every plugin exposes: its name, id, module, logo and web part name, content id and
 * type, named parameters, optional XML and source object, and an optional menu root.
 */
package zt.verip.web.core.plugin;

import java.util.Collection;

import zt.verip.web.core.menu.LabelNode;

public interface IPlugin {
	/**
	 * 获取插件名称
	 * @return
	 */
	public String getPlugName();
	public Collection<PluginParam> getParamList();
	public PluginParam getParam(String param);
	public void addParam(PluginParam param);
	public String getContentId();
	public String getContentType();
	/**
	 * 获取插件LOGO
	 */
	public String getLogo();
	public String getWebPartName();
	public String getXml();
	public Object getSource();
	public String getPluginId();
	public String getSourceName();
	/**
	 * 插件所属的组件名称
	 * @return
	 */
	public String getModule();
	public LabelNode getMenuRoot();
}
