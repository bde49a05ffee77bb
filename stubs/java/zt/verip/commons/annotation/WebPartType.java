/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.annotation;

/**
 * How a web part produces its output.
 */
public enum WebPartType {
	/** the method returns the text that is printed */
	RETURN_STRING,
	/** the method prepares the request, then the part jsp is included */
	JSP_PART,
	/** the method returns the path of the file that is included */
	FILE_INCLUDE,
	/** the method only works on the context, nothing is printed */
	NO_HTML,
	/** like NO_HTML: the method fills the context */
	CTX_PART
}
