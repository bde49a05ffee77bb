// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A list of items built from the child elements of a container element.
 */
public class NodeCollection<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;

	public NodeCollection() {
	}

	/**
	 * Adds creator.create(e) for every child element e of parent named name, in document order;
	 * a null parent adds nothing. Items the creator returns as null are skipped.
	 */
	public void parseFromNode(Node parent, IElementCreator<T> creator, String name) {
		if (parent == null || creator == null)
			return;
		NodeList nl = parent.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node n = nl.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(n.getNodeName()))) {
				T t = creator.create(n);
				if (t != null)
					add(t);
			}
		}
	}
}
