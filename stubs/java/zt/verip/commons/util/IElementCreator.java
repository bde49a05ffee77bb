// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import org.w3c.dom.Node;

/**
 * Builds one item of a NodeCollection from its element.
 */
public interface IElementCreator<T> {
	T create(Node n);
}
