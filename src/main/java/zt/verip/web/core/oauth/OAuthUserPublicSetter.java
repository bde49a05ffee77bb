/*
 * Publishes third-party login state as request attributes for every view, since fitType accepts
 * all requests. setObjects reads the facade from ctx.oauth() and the stored user from the global
 * data.
 */
package zt.verip.web.core.oauth;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.AppUserWebFacade;
import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.PublicSetter;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;

/**
 * 设置EL中第三方登录的变量
 * oauth_logon_user 登录的用户名
 * oauth_user_is_login 当前是否为第三方登录用户，0为非第三方用户，1为第三方用户
 * oauth_cur_user 当前登录的第三方用户，为UserInfo对象
 * 
 *
 */
@PublicSetter
public class OAuthUserPublicSetter implements IPublicSetter {

	@Override
	public boolean fitType(HttpServletRequest request, Action action,
			View omsv, ForwardView fv) {
		return true;
	}

	@Override
	public void setObjects(HttpServletRequest request) {
		VeripRequestContext ctx = VeripRequestContext.getContext(request);
		try {
			AppUserWebFacade awf = ctx.oauth();
			// The flag is the string "1" or "0", not a boolean.
			request.setAttribute("oauth_user_is_login", awf.isLogin() ? "1" : "0");
			request.setAttribute("oauth_logon_user", awf.getUID());
			if (awf.isLogin()) {
				// The user object is set only when logged in, so oauth_cur_user is absent
				// otherwise. An error stops the setting but keeps attributes already set.
				request.setAttribute("oauth_cur_user", ctx.getDataGlobal("oauth_login_user"));
			}
		} catch (Throwable e) {}
	}
}
