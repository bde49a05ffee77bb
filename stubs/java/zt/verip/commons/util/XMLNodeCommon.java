// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Any XML text read for display: the data elements under the root are given as maps of their
 * attributes, so pages can show them with ${item.name}.
 */
public class XMLNodeCommon {

	private final Node root;

	/** parses the XML text; malformed text throws */
	public XMLNodeCommon(String xml) {
		this.root = XML.transformXmlToDomFromXML(xml).getDocumentElement();
	}

	/** the attributes of the first child element with that name (in document order), or null */
	public Object getDataTag(String name) {
		List<Node> l = XML.children(root, name);
		return l.isEmpty() ? null : attrs(l.get(0));
	}

	/** the attributes of every child element with that name, in document order */
	public Object getDataTagList(String name) {
		List<Map<String, String>> r = new ArrayList<Map<String, String>>();
		for (Node n : XML.children(root, name))
			r.add(attrs(n));
		return r;
	}

	private static Map<String, String> attrs(Node n) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		NamedNodeMap a = n.getAttributes();
		if (a != null)
			for (int i = 0; i < a.getLength(); i++)
				m.put(a.item(i).getNodeName(), a.item(i).getNodeValue());
		return m;
	}
}
