/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.io.File;

import zt.verip.commons.codec.MD5;

/**
 * Base of a user support: the login is kept in the attributes of the UserAuthContext; the user
 * records come from getUserObject, by default the user files of
 * WEB-INF/verip/adminusers/&lt;uid&gt; ("name=value" lines, with passWord = md5(uid + password)
 * and roles). Subclasses give the roles of the logged in user.
 */
public abstract class AbstractUserSupport implements IUserSupport {

	public static final String LOGIN_UID_KEY = "VERIP_USER_CUR_LOGIN_UID";

	public static final String LOGIN_TIME_KEY = "VERIP_USER_CUR_LOGIN_TIME";

	public static final String USER_DIR = "WEB-INF/verip/adminusers/";

	public AbstractUserSupport() {
	}

	@Override
	public void checkLogin(UserAuthContext ctx) {
		if (!isLogin(ctx)) {
			throw new UserNotLoginException();
		}
	}

	@Override
	public void checkRoles(UserAuthContext ctx, String roles) {
		checkLogin(ctx);
		if (!hasRoles(ctx, roles)) {
			throw new UserNotRoleException(roles);
		}
	}

	/**
	 * Checks a password against the stored one (stored = md5(uid + plain password)). By type:
	 * "md5" = the stored value itself, "md5upu" = md5(uid + stored + uid), anything else (or null)
	 * = the plain password. Hex digests are compared ignoring case.
	 */
	@Override
	public boolean checkPassword(String password, String uid, String type, Object extra) {
		if (password == null || uid == null) {
			return false;
		}
		String stored = new CUser(uid).getPassWord();
		if (stored == null || "".equals(stored)) {
			return false;
		}
		String expected;
		if ("md5".equalsIgnoreCase(type)) {
			expected = stored;
		} else if ("md5upu".equalsIgnoreCase(type)) {
			expected = MD5.md5(uid + stored + uid);
		} else {
			return stored.equalsIgnoreCase(MD5.md5(uid + password));
		}
		return expected != null && expected.equalsIgnoreCase(password);
	}

	@Override
	public String getCurrentLoginUserName(UserAuthContext ctx) {
		Object o = ctx.getAttribute(LOGIN_UID_KEY);
		return o == null ? null : o.toString();
	}

	@Override
	public String getLoginUID(UserAuthContext ctx) {
		return getCurrentLoginUserName(ctx);
	}

	@Override
	public boolean hasRoles(UserAuthContext ctx, String roles) {
		if (roles == null || "".equals(roles.trim())) {
			return true;
		}
		if (!isLogin(ctx)) {
			return false;
		}
		String has = getCurrentUserRoles(ctx);
		if (has == null) {
			return false;
		}
		for (String h : has.split(",")) {
			for (String r : roles.split(",")) {
				if (!"".equals(r.trim()) && r.trim().equals(h.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isLogin(UserAuthContext ctx) {
		return getCurrentLoginUserName(ctx) != null;
	}

	@Override
	public void login(UserAuthContext ctx, String uid) {
		ctx.setAttribute(LOGIN_UID_KEY, uid);
		ctx.setAttribute(LOGIN_TIME_KEY, System.currentTimeMillis());
	}

	@Override
	public void logout(UserAuthContext ctx) {
		ctx.removeAttribute(LOGIN_UID_KEY);
		ctx.removeAttribute(LOGIN_TIME_KEY);
	}

	/**
	 * The record of the user (read by CUser), or null when there is none. This default reads the
	 * user file of WEB-INF/verip/adminusers/ as a DataMap.
	 */
	public Object getUserObject(String uid) {
		if (uid == null || "".equals(uid.trim())) {
			return null;
		}
		try {
			File dir = VeripRuntimeConfig.getInstance().getAppFile(USER_DIR);
			if (dir == null) {
				return null;
			}
			File f = new File(dir, uid.trim());
			if (!f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) || !f.isFile()) {
				return null;
			}
			DataMap m = DataMap.fromFile(f);
			String name = m.getString("userName");
			return (name == null || "".equals(name)) ? null : m;
		} catch (Exception ex) {
			return null;
		}
	}
}
