/*
 * Keeps one application user's login state in the request context's global data. login stores the
 * user id under the key from getAppUserIDKey, together with a login timestamp and a last-active
 * timestamp; logout removes all three entries. A user counts as logged in exactly when that id
 * entry is non-null. Roles come from the subclass through getCurrentUserRoles and are matched as
 * comma-separated lists. Login and logout also fire events to EventCenter carrying the context,
 * user id, app user id and action.
 */
package zt.verip.web.core;

import zt.verip.commons.core.UserNotLoginException;
import zt.verip.commons.core.UserNotRoleException;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;

public abstract class AbstractAppUserSupport implements IAppUserSupport {
	public AbstractAppUserSupport() {

	}

	@Override
	public String getAppUserLastActiveKey() {
		return "UD_USER_CUR_LOGIN_LASTACTIVE";
	}

	@Override
	public String getAppUserLoginTimeKey() {
		return "UD_USER_CUR_LOGIN_LOGINTIME";
	}

	@Override
	public String getAppUserLoginEventKey() {
		return "ud_user_login_event";
	}

	@Override
	public String getAppUserLogoutEventKey() {
		return "ud_user_logout_event";
	}

	@Override
	public void checkLogin(VeripRequestContext ctx) throws UserNotLoginException {
		if (!isLogin(ctx)) {
			throw new UserNotLoginException();
		}
	}

	@Override
	public void checkRoles(VeripRequestContext ctx, String roles) throws UserNotLoginException, UserNotRoleException {
		// Login is checked first, so a logged-out caller gets UserNotLoginException rather than
		// UserNotRoleException.
		checkLogin(ctx);
		if (!hasRoles(ctx, roles)) {
			throw new UserNotRoleException(roles);
		}
	}

	@Override
	public String getCurrentLoginUserName(VeripRequestContext ctx) {
		if (!isLogin(ctx)) {
			return null;
		}
		String uid = (String) ctx.getDataGlobal(getAppUserIDKey());
		// Reading the user name also refreshes the last-active timestamp, so getLoginUID refreshes
		// it too.
		ctx.setDataGlobal(getAppUserLastActiveKey(), System.currentTimeMillis());
		return uid;
	}

	@Override
	public long getLastActive(VeripRequestContext ctx) {
		java.lang.Object o = ctx.getDataGlobal(getAppUserLastActiveKey());
		// -1 marks a missing or empty last-active entry, while getLoginTime uses 0 for the same
		// case.
		if (o == null || "".equals(o)) {
			return -1;
		}
		return (long) o;
	}

	@Override
	public long getLoginTime(VeripRequestContext ctx) {
		java.lang.Object o = ctx.getDataGlobal(getAppUserLoginTimeKey());
		if (o == null || "".equals(o)) {
			return 0;
		}
		return (long) o;
	}

	@Override
	public String getLoginUID(VeripRequestContext ctx) {
		return getCurrentLoginUserName(ctx);
	}

	@Override
	public boolean hasRoles(VeripRequestContext ctx, String roles) {
		String has = getCurrentUserRoles(ctx);
		// A null or empty requirement passes before any login or role data is consulted.
		if (roles == null || "".equals(roles)) {
			return true;
		}
		if (has == null || roles == null) {
			return false;
		}
		String[] hs = has.split(",");
		String[] rs = roles.split(",");
		for (String h : hs) {
			for (String r : rs) {
				// Each comma-separated entry must match exactly and case-sensitively, and blank
				// entries never match. For example, has "admin,editor" with roles "guest,editor"
				// returns true, but "editor " with a trailing space does not match "editor".
				if (r.equals(h) && !"".equals(r.trim()) && !"".equals(h.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isLogin(VeripRequestContext ctx) {
		String uid = (String) ctx.getDataGlobal(getAppUserIDKey());
		if (uid != null) {
			return true;
		}
		return false;
	}

	@Override
	public boolean login(VeripRequestContext ctx, String uid) {
		ctx.setDataGlobal(getAppUserIDKey(), uid);
		ctx.setDataGlobal(getAppUserLastActiveKey(), System.currentTimeMillis());
		ctx.setDataGlobal(getAppUserLoginTimeKey(), System.currentTimeMillis());
		// Event failures are swallowed, so login still returns true with the context already
		// updated.
		try {
			Event evt = new Event(getAppUserLoginEventKey());
			evt.putData("ctx", ctx);
			evt.putData("uid", uid);
			evt.putData("appuserid", getAppUserID());
			evt.putData("action", "login");
			EventCenter.fire(evt);
		} catch (Exception ex) {

		}
		return true;
	}

	@Override
	public boolean logout(VeripRequestContext ctx) {
		// The id is read before removal so the logout event can still report which user left.
		String uid = (String) ctx.getDataGlobal(getAppUserIDKey());
		ctx.removes(getAppUserIDKey());
		ctx.removes(getAppUserLastActiveKey());
		ctx.removes(getAppUserLoginTimeKey());

		try {
			Event evt = new Event(getAppUserLogoutEventKey());
			evt.putData("ctx", ctx);
			evt.putData("uid", uid);
			evt.putData("appuserid", getAppUserID());
			evt.putData("action", "logout");
			EventCenter.fire(evt);
		} catch (Exception ex) {

		}

		return true;
	}

	@Override
	public <T> T getUser(VeripRequestContext ctx, Class<T> c) {
		return null;
	}

	@Override
	public void addData(VeripRequestContext ctx, String key, Object data) {
		try {
			ctx.setDataGlobal(key, data);
		} catch (Throwable tx) {

		}
	}

	@Override
	public void removeData(VeripRequestContext ctx, String key) {
		try {
			ctx.removes(key);
		} catch (Throwable tx) {

		}
	}

}
