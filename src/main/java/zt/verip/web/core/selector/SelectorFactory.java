/*
 * Holds one process-wide registry of selectors keyed by id, created on the first getInstance call.
 */
package zt.verip.web.core.selector;

import java.util.LinkedHashMap;

import zt.verip.commons.core.DataList;

public class SelectorFactory {
	
	private static SelectorFactory ins=null;
	
	public static SelectorFactory getInstance(){
		if(ins==null){
			synchronized(SelectorFactory.class){
				if(ins==null){
					ins=new SelectorFactory();
				}
			}
		}
		return ins;
	}
	
	
	

	/**
	 * Insertion order is kept, so getList returns selectors in registration order; a repeated id
	 * replaces the earlier selector.
	 */
	LinkedHashMap<String,ISelector> selectors=new LinkedHashMap<String,ISelector>();
	
	public void addSelector(ISelector ise){
		try{
			selectors.put(ise.getId(), ise);
		}catch(Exception ex){}
	}
	
	public ISelector get(String id){
		return selectors.get(id);
	}
	
	public DataList<ISelector> getList(){
		return DataList.valueOf(selectors);
	}
	
}
