package zt.verip.web.core;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.config.AccessSupport;

/**
 * Contract for request access checks.
 */
public interface IAccessControl
{
    /***
     * 检查当前请求是否有权限访问资源
     * @param request 请求
     * @param access 访问控制设定
     * @return 如果有跳转URL，则返回，否则返回null
     */
    String check(HttpServletRequest request, AccessSupport access);
}
