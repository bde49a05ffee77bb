/*
 * Lazily created singleton holding NavNodeConfig entries. It starts with one default entry whose
 * root is a DefaultNavNode, and addUrl appends plain link nodes under that default root.
 */
package zt.verip.web.core.topmenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/***
 * 获取所有的导航配置的工厂。 
*/
public class NavConfigFactory {
	public static NavConfigFactory instance = null;
	
	public static NavConfigFactory getInstance() {
		if( instance == null ) {
			instance = new NavConfigFactory();
		}
		return instance;
	}
	
	private List< NavNodeConfig > configs = new ArrayList< NavNodeConfig >();
	private NavNodeConfig defaultConfig = null;//3级结构的默认管理。 
	private NavConfigFactory() {
		defaultConfig = new NavNodeConfig( "omsnavdefault" , "oms.nav.default.guides" , new DefaultNavNode() );
		configs.add( defaultConfig );		
	}
	
	//添加一个url
	public void addUrl( String id , String name , String css , String url ) {
		defaultConfig.getRoot().getSubNodes().add( new DefaultNavNode( id , name , css , url ) );
	}
	
	//添加一个配置膜板。 
	public void addConfig( NavNodeConfig config ) {
		configs.add( config );
	}
	//根据配置id，获取膜板对象引用。 
	public NavNodeConfig getConfig( String id ) {
		// Linear search that returns the first config with a matching id, or null. A null id
		// throws, because equals is called on it.
		for( NavNodeConfig c : configs ) {
			if( id.equals( c.getId() ) ) {
				return c;
			}
		}
		return null;
	}
	//获取所有的配置， 
	public Collection<NavNodeConfig> getConfigs() {
		// Returns the live list, so configs added later also appear to holders of an earlier
		// result.
		return this.configs;
	}
}
