/*
 * Checked exception for a missing user, with or without a message.
 */
package zt.verip.web.sso;

/**
 * 用户不存在异常
 * 
 */
public class UserNotFoundException extends Exception {

	private static final long serialVersionUID = -2417962215405732915L;

	public UserNotFoundException() {
		super();
	}

	public UserNotFoundException(String message) {
		super(message);
	}
}
