/*
 * A lazily created single factory maps class names to loaded Pager classes, preloading names
 * listed comma-separated under pager.classes and creating a new instance on each request.
 */
package zt.verip.web.ui;

import java.util.HashMap;

import zt.verip.commons.core.VeripRuntimeConfig;

public class PagerFactory {
	private HashMap<String, Class<?>> pagers;
	private static PagerFactory instance = null;
	public static PagerFactory getInstance(){
		if(instance==null)
			instance=new PagerFactory();
		return instance;
	}
	
	private PagerFactory(){
		String spagers=VeripRuntimeConfig.getInstance().getValue("pager.classes");
		pagers = new HashMap<String,Class<?>>();
		if(spagers!=null){
			// Names are not trimmed, so spaces around commas become part of the class name.
			String sp[]=spagers.split(",");
			for(int i=0;i<sp.length;i++){
				if(!pagers.containsKey(sp[i]))
					this.loadPagerStyle(sp[i]);
			}			
		}
	}
	
	public Pager getPager(String style) throws Exception{
		if(style==null || "".equals(style)){
			return new CommonPager();
		}
		if(!pagers.containsKey(style))
			this.loadPagerStyle(style);
		try {
			// A name that failed to load has no entry, so get yields null and the resulting
			// exception is rethrown carrying only its message.
			return (Pager) pagers.get(style).newInstance();
		} catch (Exception e) {
			throw new Exception(e.getMessage());			
		}
	}
	
	private void loadPagerStyle(String className) {
		try {
			Class<?> c = this.getClass().getClassLoader().loadClass(className);
			pagers.put(className, c);
		} catch (ClassNotFoundException e) {
			
		}
	}
}
