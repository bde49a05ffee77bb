/*
 * Contract for signing a user in, from a request or from an id and password.
 */
package zt.verip.web.sso;

import javax.servlet.http.HttpServletRequest;

/**
 * SSO用户登入接口
 * 
 */
public interface SSOSignIn {

	public String signIn(HttpServletRequest request) throws UserNotFoundException, PasswordNotRightException;

	public String signIn(String uid, String pwd) throws UserNotFoundException, PasswordNotRightException;
}
