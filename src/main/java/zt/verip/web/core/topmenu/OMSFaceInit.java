/*
 * When init runs, it adds an index link, titled from a message key, to the default navigation
 * config, and creates IndexFactory so its setters load then.
 */
package zt.verip.web.core.topmenu;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Init;
import zt.verip.commons.core.InitObject;
import zt.verip.web.tags.MsgFormat;

//用于初始化一个请求的面板。 
@Init
public class OMSFaceInit implements InitObject {
	@Override
	public void init( GlobalContext globalContext ) {
		NavConfigFactory.getInstance().addUrl( "omsindex" , MsgFormat.format( "oms.index.nav.title" ) , "index_act" , "index.oms" );
		IndexFactory.getInstance();
	}
}
