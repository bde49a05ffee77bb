/*
 * Applies to every request, since fitType returns true, and stores GlobalNavLoader.getSys() in the
 * request attribute "globalnavdefault". If that call throws, the attribute is simply left unset.
 */
package zt.verip.web.core.nav;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.annotation.PublicSetter;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;

@PublicSetter
public class GlobalNavSetter implements IPublicSetter {

	public boolean fitType(HttpServletRequest request, Action action, View omsv,
			ForwardView fv) {
		return true;
	}

	public void setObjects(HttpServletRequest request) {
		try{
			request.setAttribute("globalnavdefault", GlobalNavLoader.getSys());
		}catch(Throwable e){
			
		}
		
	}

}
