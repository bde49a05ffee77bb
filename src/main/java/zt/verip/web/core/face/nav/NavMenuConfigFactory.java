package zt.verip.web.core.face.nav;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**<p>
 * 导航菜单配置工厂
 * </p><p>
 * 用途:
 * 单例,持有导航菜单配置集合,包含一个默认配置
 * </p>
 *
 */
public class NavMenuConfigFactory {

	/**
	 * 单例
	 */
	public static NavMenuConfigFactory instance = null;

	/**
	 * 配置集合
	 */
	private List<NavMenuNodeConfig> configs=new ArrayList<NavMenuNodeConfig>();
	
	/**
	 * 默认配置
	 */
	private NavMenuNodeConfig defaultConfig=null;

	/**
	 * 取得单例
	 * @return 单例
	 */
	public static NavMenuConfigFactory getInstance(){
		// Lazy creation without synchronization: two threads calling this first at the same time
		// may each build an instance.
		if(instance==null)instance=new NavMenuConfigFactory();
		return instance;
	}
	/**
	 * 私有构造函数
	 *
	 */
	private NavMenuConfigFactory(){
		// The default config always holds a DefaultNavMenuNode root, so addUrl can add to its sub
		// nodes without a null check.
		defaultConfig=new NavMenuNodeConfig("omsnavdefault","oms.nav.default.guides",new DefaultNavMenuNode());
		this.configs.add(defaultConfig);
	}

	/**
	 * 在默认配置的根节点下增加一个菜单节点
	 */
	public void addUrl(String id, String name,String css,String url){
		// Adds one flat level under the default root; repeated ids are not checked and are kept
		// twice.
		defaultConfig.getRoot().getSubNodes().add(new DefaultNavMenuNode(id, name, css, url));
	}
	
	/**
	 * 增加配置
	 * @param config 配置
	 */
	public void addConfig(NavMenuNodeConfig config){
		this.configs.add(config);
	}
	
	/**
	 * 按ID取得配置
	 * @param id 配置ID
	 * @return 配置,未找到时为null
	 */
	public NavMenuNodeConfig getConfig(String id){
		for(NavMenuNodeConfig c:this.configs){
			// A null id throws NullPointerException; the first config with a matching id wins when
			// ids repeat.
			if(id.equals(c.getId()))return c;
		}
		return null;
	}
	
	/**
	 * 配置集合
	 * @return 配置集合
	 */
	public Collection<NavMenuNodeConfig> getConfigs(){
		// Returns the backing list itself, so changes through it alter the factory's configs.
		return this.configs;
	}
}
