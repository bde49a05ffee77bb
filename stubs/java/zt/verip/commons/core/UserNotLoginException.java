/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

/**
 * Thrown when a logged in user is required and there is none.
 */
public class UserNotLoginException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UserNotLoginException() {
		super("User not login");
	}
}
