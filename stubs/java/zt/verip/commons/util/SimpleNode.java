// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.io.Serializable;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Light base of the objects read from an XML element: keeps the element in node and offers the
 * reading helpers; the subclasses call parse() themselves.
 */
public class SimpleNode implements Serializable {
	private static final long serialVersionUID = 1L;

	/** the element this object was read from; null for objects built in code */
	protected transient Node node;

	public SimpleNode() {
	}

	public SimpleNode(Node n) {
		this.node = n;
	}

	/** reads the fields from node; nothing here */
	protected void parse() {
	}

	/** the attribute of node, or null when node or the attribute is missing */
	public String getAttribute(String name) {
		return XML.attr(node, name);
	}

	/** the attribute as an int; the first default (or 0) when missing or not a whole number */
	public int getIntAttr(String name, int... def) {
		return zt.verip.commons.ZT.parseInt(getAttribute(name), def != null && def.length > 0 ? def[0] : 0);
	}

	/** the text of n as an int; 0 when n is null or the text is not a whole number */
	public int getInteger(Node n) {
		return zt.verip.commons.ZT.parseInt(XML.text(n));
	}

	/** the text of n as a long; 0 when n is null or the text is not a whole number */
	public long getLong(Node n) {
		return zt.verip.commons.ZT.parseLong(XML.text(n));
	}

	/** the text of node */
	public String getValue() {
		return XML.text(node);
	}

	/** the text of n, null for a null n */
	public String getValue(Node n) {
		return XML.text(n);
	}

	/** the child elements of node with that name (empty when none) */
	public Node[] selectNodes(String name) {
		List<Node> l = XML.children(node, name);
		return l.toArray(new Node[0]);
	}

	/** the first child element of node with that name, or null */
	public Node selectSingleNode(String name) {
		List<Node> l = XML.children(node, name);
		return l.isEmpty() ? null : l.get(0);
	}

	/** appends the attribute name="value" to sb (nothing for a null value) */
	public void prop(String name, String value, StringBuffer sb) {
		XML.p(sb, name, value);
	}

	public void prop(String name, int value, StringBuffer sb) {
		XML.p(sb, name, value);
	}

	public void prop(String name, boolean value, StringBuffer sb) {
		XML.p(sb, name, value);
	}

	/** XML.es of String.valueOf(o); null gives "" */
	public String escape(Object o) {
		return XML.es(o);
	}

	/** s without the characters XML cannot hold, null as ""; the result is still to be escaped */
	public Object xmlFade(String s) {
		return XML.fade(s);
	}

	/** the element this object was read from, written out after tab; "" when there is none */
	public Object toXMLString(String tab) {
		if (node == null)
			return "";
		return (tab == null ? "" : tab) + XML.toText(node) + "\r\n";
	}
}
