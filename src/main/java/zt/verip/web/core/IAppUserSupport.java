package zt.verip.web.core;

import zt.verip.commons.core.UserNotLoginException;
import zt.verip.commons.core.UserNotRoleException;

/**
 * Contract for the application's login and session layer. It covers checking login and roles
 * against a VeripRequestContext, logging a user in or out, reading login and last-active times and
 * the current user, and attaching or removing session data. Roles travel as single String values
 * in getCurrentUserRoles, hasRoles and checkRoles.
 */
public interface IAppUserSupport
{
    /**
     * These shared key strings are interface constants, so every implementation sees the same four
     * values.
     */
    String DEF_LOGIN_LASTACTIVE = "UD_USER_CUR_LOGIN_LASTACTIVE";
    String DEF_LOGIN_LOGIN_TIME = "UD_USER_CUR_LOGIN_LOGINTIME";
    String DEF_LOGIN_EVENT = "ud_user_login_event";
    String DEF_LOGOUT_EVENT = "ud_user_logout_event";

    String getAppUserID();

    String getAppUserIDKey();
    String getAppUserLastActiveKey();
    String getAppUserLoginTimeKey();

    String getAppUserLoginEventKey();
    String getAppUserLogoutEventKey();

    boolean isLogin(VeripRequestContext ctx);
    String getCurrentUserRoles(VeripRequestContext ctx);
    String getCurrentLoginUserName(VeripRequestContext ctx);

    /**
     * The check variants report failure by throwing, while isLogin and hasRoles return a boolean
     * instead.
     */
    void checkLogin(VeripRequestContext ctx) throws UserNotLoginException;
    void checkRoles(VeripRequestContext ctx, String roles) throws UserNotLoginException, UserNotRoleException;

    boolean hasRoles(VeripRequestContext ctx, String roles);

    boolean login(VeripRequestContext ctx, String userId);
    boolean logout(VeripRequestContext ctx);

    long getLastActive(VeripRequestContext ctx);
    long getLoginTime(VeripRequestContext ctx);
    String getLoginUID(VeripRequestContext ctx);
    <T> T getUser(VeripRequestContext ctx, Class<T> type);

    void addData(VeripRequestContext ctx, String key, Object obj);
    void removeData(VeripRequestContext ctx, String key);
}
