/*
 * Holds a process-wide list of page extensions and filters it for each request. addExt adds each
 * extension once by id. The filter methods keep the extensions whose allow and forbid roles pass
 * the request context's role check, and can also match a position. selectExtensions publishes one
 * filtered list per position 0 to 4 into the request, so a page can render each slot.
 */
package zt.verip.web.core.eappui;

import java.util.ArrayList;
import java.util.List;

import zt.verip.commons.core.DataList;
import zt.verip.web.core.VeripRequestContext;

public final class PageExtensionManager {

	private static PageExtensionManager instance = null;
	
	private PageExtensionManager() {}
	
	/**
	 * The instance is created on the first call and reused afterwards.
	 */
	public static PageExtensionManager getInstance(){
		if(instance == null){
			instance = new PageExtensionManager();
		}
		return instance;
	}
	
	private List<PageExtensionNode> exts = new ArrayList<PageExtensionNode>();
	
	public List<PageExtensionNode> getExtensions(){
		return exts;
	}
	
	/**
	 * Returns a new list, so callers can change it without touching the shared one. An exception
	 * ends the scan silently and returns what matched so far.
	 */
	public List<PageExtensionNode> getExtensionsCurUser(VeripRequestContext ctx){
		List<PageExtensionNode> extsa = new DataList<PageExtensionNode>();
		try{
			for(PageExtensionNode a:exts){
				if(ctx.hasRoles(a.getAllows(),a.getForbids())){
					extsa.add(a);
				}
			}
		}catch(Throwable tx){}
		return extsa;
	}
	
	/**
	 * Same filter as above plus an exact position match; here exceptions are printed instead of
	 * silently dropped.
	 */
	public List<PageExtensionNode> getExtensionsCurUserAndPos(VeripRequestContext ctx,int pos){
		List<PageExtensionNode> extsa = new DataList<PageExtensionNode>();
		try{
			for(PageExtensionNode a:exts){
				if(pos == a.getPos() && ctx.hasRoles(a.getAllows(),a.getForbids())){
					extsa.add(a);
				}
			}
		}catch(Throwable tx){
			tx.printStackTrace();
		}
		return extsa;
	}
	
	/**
	 * Linear search comparing ids with equals; returns null when no node has the id.
	 */
	public PageExtensionNode findExtNode(String id){
		for(PageExtensionNode n:exts){
			if(n.getId().equals(id)){
				return n;
			}
		}
		return null;
	}
	
	/**
	 * Duplicate ids are ignored, so the first node registered under an id wins.
	 */
	public void addExt(PageExtensionNode gn) {
		if(findExtNode(gn.getId()) == null){
			exts.add(gn);
		}
	}
	
	public void selectExtensions(VeripRequestContext ctx){
		try{
			for(int i = 0; i <= 4; i++){
				// Keys run from "vui_page_extensions_0" to "vui_page_extensions_4", so an
				// extension with a position outside 0 to 4 is not published here.
				ctx.add("vui_page_extensions_"+i, this.getExtensionsCurUserAndPos(ctx, i));
			}
		}catch(Throwable tx){
			tx.printStackTrace();
		}
	}
}
