/*
 * Request checker contract that answers allow and login questions and names the pages for each
 * failure.
 */
package zt.verip.web.core;

import javax.servlet.http.HttpServletRequest;

public interface ICoreChecher
{
    boolean allow(HttpServletRequest request);
    boolean isLogin(HttpServletRequest request);

    String getLoginPage();
    String getNoRolePage();
}
