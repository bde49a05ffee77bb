/*
 * Declares two app-wide settings through the @Configs annotation and keeps one shared list of JSP
 * menu entries. Callers get the single instance from getInstance, add entries with addMenu and
 * read them with getMenus. Both menu methods lock the same list.
 */
package zt.verip.web.core.defaultappui;

import zt.verip.commons.annotation.Config;
import zt.verip.commons.annotation.Configs;
import zt.verip.commons.core.DataList;

/**
 * The style default here matches the fallback path that DefaultUIPublicSetter uses when the
 * setting is empty.
 */
@Configs(name="defaultapp.system.configs",configs={
	@Config(key="defaultapp.system.config.backcheckintv",name="defaultapp.system.config.backcheckintv",value="10000"),
	@Config(key="defaultapp.style.id",name="defaultapp.style.id",value="verip_private/vui/verip.css",type=0),
})
public final class DefaultAppUIConfig {
	
	private DefaultAppUIConfig(){
		
	}
	
	private static DefaultAppUIConfig instance=null;
	public static DefaultAppUIConfig getInstance(){
		if(instance==null){
			synchronized(DefaultAppUIConfig.class){
				if(instance==null){
					instance=new DefaultAppUIConfig();
				}
			}
		}
		return instance;
	}
	
	private DataList<DefaultUIJspMenu> menus=new DataList<DefaultUIJspMenu>();
	
	public void addMenu(String id,int order,String jsp){
		synchronized(menus){
			DefaultUIJspMenu d=new DefaultUIJspMenu(id,order,jsp);
			menus.add(d);
		}
	}

	// Returns a copy filled under the lock, so callers can iterate it while other threads keep
	// calling addMenu.
	public DataList<DefaultUIJspMenu> getMenus(){
		DataList<DefaultUIJspMenu> tmp=new DataList<DefaultUIJspMenu>();
		synchronized(menus){
			tmp.addAll(menus);
		}
		return tmp;
	}
}
