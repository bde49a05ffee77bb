/*
 * Declares the access settings a request target exposes: comma-separated allowed and forbidden
 * roles, a login requirement, login and no-role pages, an XML-forward flag, and IP allow and deny
 * lists as arrays and as raw text.
 */
package zt.verip.web.core.config;

public interface AccessSupport
{

	/**
	 * 允许访问的角色列表，逗号分隔
	 * @return
	 */
	public abstract String getAllowRoles();

	/**
	 * 不允许的角色列表,逗号分隔
	 * @return
	 */
	public abstract String getForbidRoles();

	/**
	 * 是否需要登录
	 * @return
	 */
	public abstract boolean needLogin();

	public abstract String getLoginPage();

	public abstract String getNoRolePage();

	public abstract boolean isXMLForward();

	/**
	 * IP白名单
	 * @return
	 */
	public abstract String[] getIPAllow();

	/**
	 * IP黑名单
	 * @return
	 */
	public abstract String[] getIPForbid();
	
	public abstract String getIPAllowString();
	
	public abstract String getIPForbidString();

}
