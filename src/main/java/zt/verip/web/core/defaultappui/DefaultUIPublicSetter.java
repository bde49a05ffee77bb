/*
 * Puts the configured stylesheet path on every request as _DEFAULTUI_STYLEID_. fitType accepts
 * every request, and a null or empty defaultapp.style.id falls back to the bundled verip.css path.
 */
package zt.verip.web.core.defaultappui;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.PublicSetter;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;

@PublicSetter
public class DefaultUIPublicSetter implements IPublicSetter {

	public boolean fitType(HttpServletRequest request, Action action,
			View omsv, ForwardView fv) {
		return true;
	}

	public void setObjects(HttpServletRequest request) {
		// A failure while reading the setting or setting the attribute is swallowed, and the
		// request goes on without the attribute.
		try{
			String styleid=Sys.getSys("defaultapp.style.id");
			if(styleid==null||"".equals(styleid)){
				styleid="verip_private/vui/verip.css";
			}
			request.setAttribute("_DEFAULTUI_STYLEID_", styleid);
		}catch(Throwable tx){}
	}

}
