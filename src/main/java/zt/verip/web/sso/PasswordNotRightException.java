/*
 * Checked exception signalling that a supplied password did not match; its constructors pass
 * message and cause straight to Exception.
 */
package zt.verip.web.sso;

/**
 * 密码错误异常
 * 
 */
public class PasswordNotRightException extends Exception {

	private static final long serialVersionUID = 5971309848456473801L;

	public PasswordNotRightException() {
		super();
	}

	public PasswordNotRightException(String message) {
		super(message);
	}

	public PasswordNotRightException(Throwable cause) {
		super(cause);
	}

	public PasswordNotRightException(String message, Throwable cause) {
		super(message, cause);
	}

}
