/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

/**
 * The context a user is logged in with (for the web: the session); user supports keep the login
 * in its attributes.
 */
public interface UserAuthContext {

	Object getAttribute(String name);

	void setAttribute(String name, Object value);

	void removeAttribute(String name);
}
