/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

/**
 * The user system of the application: login state, roles and password checks. Set with
 * GlobalContext.setUserSupport.
 */
public interface IUserSupport {

	/** Throws UserNotLoginException when no user is logged in. */
	void checkLogin(UserAuthContext ctx);

	/** Throws UserNotLoginException or UserNotRoleException unless the user has one of the roles. */
	void checkRoles(UserAuthContext ctx, String roles);

	/**
	 * True when the password given matches the user's.
	 *
	 * @param type how the password is given (see AbstractUserSupport)
	 * @param extra further data of the check, may be null
	 */
	boolean checkPassword(String password, String uid, String type, Object extra);

	/** The id of the logged in user, or null. */
	String getCurrentLoginUserName(UserAuthContext ctx);

	/** The roles of the logged in user, comma separated. */
	String getCurrentUserRoles(UserAuthContext ctx);

	/** Same as getCurrentLoginUserName. */
	String getLoginUID(UserAuthContext ctx);

	/** True when roles is empty or the user has one of the comma separated roles. */
	boolean hasRoles(UserAuthContext ctx, String roles);

	boolean isLogin(UserAuthContext ctx);

	/** Marks the user as logged in. */
	void login(UserAuthContext ctx, String uid);

	void logout(UserAuthContext ctx);
}
