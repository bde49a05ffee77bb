/*
 * Runs GlobalNavLoader.initAll() during framework initialization and swallows any exception it
 * throws.
 */
package zt.verip.web.core.nav;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Init;
import zt.verip.commons.core.InitObject;

@Init()
public class NavInit implements InitObject{
	public void init(GlobalContext globalContext) {
		try{
			GlobalNavLoader.initAll();
		}catch(Exception e){
			
		}
	}
}
