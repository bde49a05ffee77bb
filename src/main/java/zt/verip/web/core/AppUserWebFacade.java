/*
 * Binds one IAppUserSupport to one request context so callers can ask about login and roles
 * without passing the context each time. A null support reads as logged out with no roles. The
 * check methods turn a failed check into a ForwardViewException naming the view to forward to.
 */
package zt.verip.web.core;

import zt.verip.web.core.servlet.ForwardViewException;

public class AppUserWebFacade {
	public AppUserWebFacade(VeripRequestContext ctx, IAppUserSupport iAppUserSupport) {
		this.ctx = ctx;
		this.appuser = iAppUserSupport;
	}

	VeripRequestContext ctx;
	IAppUserSupport appuser;

	/**
	 * Returns this so calls can be chained, and failures while storing are swallowed.
	 */
	public AppUserWebFacade addData(String key, Object data) {
		try {
			ctx.setDataGlobal(key, data);
		} catch (Throwable tx) {

		}
		return this;
	}

	public AppUserWebFacade removeData(String key) {
		try {
			ctx.removes(key);
		} catch (Throwable tx) {

		}
		return this;
	}

	public int getLogin() {
		return isLogin() ? 1 : 0;
	}

	public boolean isLogin() {
		if (appuser == null) {
			return false;
		}
		return appuser.isLogin(ctx);
	}

	public boolean hasRoles(String roles) {
		if (appuser == null) {
			return false;
		}
		return appuser.hasRoles(ctx, roles);
	}

	public String getUID() {
		if (appuser == null) {
			return null;
		}
		return appuser.getLoginUID(ctx);
	}

	public void checkLogin() {
		if (appuser != null && appuser.isLogin(ctx)) {
			return;
		}
		throw new ForwardViewException("login");
	}

	/**
	 * Only hasRoles is consulted, not login. With AbstractAppUserSupport, an empty roles string
	 * therefore passes even for a logged-out user.
	 */
	public void checkRoles(String roles) {
		if (appuser != null && appuser.hasRoles(ctx, roles)) {
			return;
		}
		throw new ForwardViewException("norole");
	}

	public void checkLogin(String forward) {
		if (appuser != null && appuser.isLogin(ctx)) {
			return;
		}
		throw new ForwardViewException(forward);
	}

	public void checkRoles(String roles, String forward) {
		if (appuser != null && appuser.hasRoles(ctx, roles)) {
			return;
		}
		throw new ForwardViewException(forward);
	}

	/**
	 * With no support bound, login and logout do nothing.
	 */
	public void login(String uid) {
		if (appuser != null) {
			appuser.login(ctx, uid);
		}
	}

	public void logout() {
		if (appuser != null) {
			appuser.logout(ctx);
		}
	}

	public IAppUserSupport getAUS() {
		return appuser;
	}
}
