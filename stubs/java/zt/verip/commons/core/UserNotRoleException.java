/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

/**
 * Thrown when the logged in user has none of the required roles.
 */
public class UserNotRoleException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public UserNotRoleException(String roles) {
		super("User has none of the roles: " + roles);
	}
}
