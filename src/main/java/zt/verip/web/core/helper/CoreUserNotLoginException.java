/*
 * Checked exception BasicDownloader throws when no logged-in user is found.
 */
package zt.verip.web.core.helper;

/**
 * 用户未登录异常
 */
public class CoreUserNotLoginException extends Exception {
	 
	private static final long serialVersionUID = 6734159286660064001L;

}
