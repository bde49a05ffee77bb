/*
 * Provides the no-HTML web part "nav.global", which loads the navigation for navid through
 * GlobalNavLoader and adds it to the request context.
 */
package zt.verip.web.core.nav;

import zt.verip.commons.annotation.WebPart;
import zt.verip.commons.annotation.WebPartParamMapping;
import zt.verip.commons.annotation.WebPartType;
import zt.verip.web.core.VeripRequestContext;

public class GlobalNavWebpart{
	@WebPart(name="nav.global",
		type=WebPartType.NO_HTML,
		author="webdev",
		display="Set NavNode to request",
		params={
			@WebPartParamMapping(index=0,name="name",param=true),
			@WebPartParamMapping(index=1,name="navid",param=true),
			@WebPartParamMapping(index=2,name="ctx",param=true)
		}
	)
	public void add(String name,String navid,VeripRequestContext ctx){
		try {
			// A null or empty name falls back to "nav_"+navid, so navid "main" gives "nav_main".
			// Any exception leaves the context unchanged.
			if(name ==null || "".equals(name))name = "nav_"+navid;
			ctx.add(name+"",GlobalNavLoader.getInstance(navid).getNav());
		} catch (Exception e) {
			
		}
	}
}
