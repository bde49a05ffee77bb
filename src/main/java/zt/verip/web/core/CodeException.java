/*
 * Unchecked exception that carries an integer code alongside the usual message and cause.
 * Constructors without a code argument leave the code at 0.
 */
package zt.verip.web.core;

public class CodeException extends RuntimeException {
	private static final long serialVersionUID = 5380720720656913091L;
	/**
	 * Set only through the constructors; with no setter, the code is fixed once the exception is
	 * built.
	 */
	private int code;

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	public CodeException() {
		super();
	}

	public CodeException(int c) {
		super();
		this.code = c;
	}

	public CodeException(String message, Throwable cause) {
		super(message, cause);
	}

	public CodeException(int c, String message, Throwable cause) {
		super(message, cause);
		this.code = c;
	}

	public CodeException(String message) {
		super(message);
	}

	public CodeException(int c, String message) {
		super(message);
		this.code = c;
	}

	public CodeException(Throwable cause) {
		super(cause);
	}

	public CodeException(int c, Throwable cause) {
		super(cause);
		this.code = c;
	}
}
