// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.license;

/**
 * Thrown when a feature is used for which no licence grant is in force. Unchecked, so an action
 * method can let it through to the servlet, which shows the "not granted" page.
 */
public class LicenseCheckException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LicenseCheckException(String message) {
		super(message);
	}
}
