/*
 * For each class it is given, turns a single PageExtension annotation and each entry of a
 * PageExtensions container into nodes. Each node is registered with the shared
 * PageExtensionManager and logged. The two annotations are handled in separate try blocks, so a
 * failure in one still lets the other load. The manager drops repeated ids.
 */
package zt.verip.web.core.eappui;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.annotation.PageExtension;
import zt.verip.web.core.annotation.PageExtensions;

@Parser
public class PageExtensionParser extends AbstractParser {

	@Override
	public int getParserOrder() {
		return 0;
	}

	@Override
	public String getId() {
		return "verip___page_extensions____s_parser";
	}

	@Override
	public void parse(Class<?> c) {
		try{
			PageExtension n = c.getAnnotation(PageExtension.class);
			if(n != null){
				PageExtensionNode nc = new PageExtensionNode(n);
				PageExtensionManager.getInstance().addExt(nc);
				System.out.println("[INFO] LoadPageExtension: "+c.getSimpleName()+"/"+nc.getId());
			}
		}catch(Throwable tx){
			tx.printStackTrace();
		}
		try{
			PageExtensions ns = c.getAnnotation(PageExtensions.class);
			if(ns != null){
				for(PageExtension n:ns.values()){
					PageExtensionNode nc = new PageExtensionNode(n);
					PageExtensionManager.getInstance().addExt(nc);
					System.out.println("[INFO] LoadPageExtension: "+c.getSimpleName()+"/"+nc.getId());
				}
			}
		}catch(Throwable tx){
			tx.printStackTrace();
		}
	}

}
