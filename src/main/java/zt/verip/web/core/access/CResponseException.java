/*
 * Checked exception; accessResponseTextContent throws it with the reply code as message when a
 * remote endpoint answers anything but 200.
 */
package zt.verip.web.core.access;

public class CResponseException extends Exception{
	/**
	 * serialVersion UID.
	 */
	private static final long serialVersionUID = -2062537824547139977L;

	public CResponseException(){
		super();
	}
	public CResponseException(String message){
		super(message);
	}
	public CResponseException(Throwable cause){
		super(cause);
	}
	public CResponseException(String message, Throwable cause){
		super(message,cause);
	}
}
