/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons;

/**
 * General unchecked error of the Verip system.
 */
public class VeripException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public VeripException(String message) {
		super(message);
	}

	public VeripException(Throwable cause) {
		super(cause);
	}
}
