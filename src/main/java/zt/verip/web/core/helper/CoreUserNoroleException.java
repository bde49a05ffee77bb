/*
 * Checked exception that BasicDownloader throws when Sys.hasRole rejects the configured roles;
 * each constructor passes its arguments straight to Exception.
 */
package zt.verip.web.core.helper;

/**
 * 用户没有所需角色异常
 */
public class CoreUserNoroleException extends Exception {
	 
	private static final long serialVersionUID = 3823060012400491683L;

	public CoreUserNoroleException() {
		super();
	}

	public CoreUserNoroleException(String message) {
		super(message);
	}

	public CoreUserNoroleException(Throwable cause) {
		super(cause);
	}

	public CoreUserNoroleException(String message, Throwable cause) {
		super(message, cause);
	}

	 

}
