/*
 * Checks each class it is given for a URLGroup annotation. When the annotation is present, it
 * registers a new URLGroupNode carrying the annotation's id and name in OmsContext. Classes
 * without the annotation, and any exception, are ignored.
 */
package zt.verip.web.core.nav;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.annotation.URLGroup;

@Parser
public class URLGroupParser extends AbstractParser{
	public String getId() {
		return "zt_url_group_parser";
	}

	public int getParserOrder() {
		return 1000;
	}

	public void parse(Class<?> c) {
		try{
			URLGroup annotation = (URLGroup)c.getAnnotation(URLGroup.class);
			if(annotation!=null){
				URLGroupNode groupNode = new URLGroupNode(annotation);
				OmsContext.getContext().addGroup(groupNode);
			}
		}catch(Exception e){
			
		}
		
	}
	
	
}
