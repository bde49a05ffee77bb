/*
 * Publishes login state and user-module settings as request attributes. fitType accepts a request
 * only when DefaultUserSupport.IS_USER_ME is true, and returns false if reading it throws.
 * setObjects then sets the login flag as "1" or "0", the login UID, the connector flag as 1 or 0
 * and the standard user action. For a logged-in user it also adds the stored User record as
 * cur_user.
 */
package zt.verip.web.core.defaultuser;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.PublicSetter;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;

@PublicSetter
public class DefaultUserPublicSetter implements IPublicSetter {

	public boolean fitType(HttpServletRequest request, Action action,
			View omsv, ForwardView fv) {
		try{
			return DefaultUserSupport.IS_USER_ME;
		}catch(Throwable tx){
			return false;
		}
	}

	public void setObjects(HttpServletRequest request) {
		request.setAttribute("user_is_login", Sys.isLogin(request)?"1":"0");
		request.setAttribute("logon_user", Sys.getLoginUID(request));
		request.setAttribute("isdefault_userconnect", (DefaultUserSupport.IS_CONNECT?1:0));
		request.setAttribute("_VERIP_STANDARD_USER_ACTION_", "veripdefaultuser.oms");
		request.setAttribute("_VERIP_STANDARD_USER_ID_", "");
		// A failed user lookup leaves cur_user unset and does not fail the request.
		try{
		if(Sys.isLogin(request)){
			request.setAttribute("cur_user", User.findByPrimaryKey(Sys.getLoginUID(request)));
		}
		}catch(Throwable e){}
	}

}
