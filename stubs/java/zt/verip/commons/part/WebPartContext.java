// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.part;

/**
 * The context a web part runs in (the webpart tag): a set of named attributes that the page
 * sets as parameters and the part may add to for its JSP.
 */
public interface WebPartContext {
	void addAttribute(String key, Object value);

	Object getAttribute(String key);
}
