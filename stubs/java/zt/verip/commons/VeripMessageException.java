/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons;

/**
 * An error whose message is meant to be shown to the user as it is (web parts print it in place
 * of their content).
 */
public class VeripMessageException extends RuntimeException {

	private static final long serialVersionUID = 1L;
}
