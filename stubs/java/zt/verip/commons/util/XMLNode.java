// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import org.w3c.dom.Node;

import zt.verip.commons.xmldatabase.XMLNodeEntity;

/**
 * Base of the objects read from an XML element: the element is kept in node, and subclasses read
 * their fields from it in parse(). The attribute helpers give null (or the default) when node is
 * null or the attribute is missing.
 */
public class XMLNode extends SimpleNode {
	private static final long serialVersionUID = 1L;

	public XMLNode() {
	}

	/**
	 * Keeps the element and runs parse(). This runs before the subclass's own field initialisers,
	 * so a failure there (a collection field still null) is ignored; the subclasses call parse()
	 * again from their constructors.
	 */
	public XMLNode(Node n) {
		super(n);
		try {
			parse();
		} catch (Throwable tx) {
		}
	}

	/** the key of the entity: the "id" attribute */
	public Object getKey() {
		return getAttribute("id");
	}

	/** orders by key text; a null side sorts first */
	public int compareTo(XMLNodeEntity o) {
		Object a = getKey();
		Object b = o == null ? null : o.getKey();
		if (a == null)
			return b == null ? 0 : -1;
		if (b == null)
			return 1;
		return a.toString().compareTo(b.toString());
	}

	public String getAttribute(Node n, String name) {
		return XML.attr(n, name);
	}

	/** the attribute as a String (getAttribute) */
	public String sattr(String name) {
		return getAttribute(name);
	}

	/** the attribute as an int, 0 when missing or not a number */
	public int iattr(String name) {
		return getIntAttr(name, 0);
	}

	/** the attribute as a Long, def when missing or not a number */
	public Long getLongAttr(String name, long def) {
		return zt.verip.commons.ZT.parseLong(getAttribute(name), def);
	}

	/** the attribute read with DTM.string2Date, def when missing or not a date */
	public Date dateattr(String name, Date def) {
		Date d = DTM.string2Date(getAttribute(name));
		return d == null ? def : d;
	}

	/** the first child element with that name as a plain XMLNode, or null */
	public XMLNode getDataTag(String name) {
		Node n = selectSingleNode(name);
		return n == null ? null : new XMLNode(n);
	}

	/** the first child element with that name built as c (through its (Node) constructor), or null */
	public Object getDataTag(Class<?> c, String name) {
		Node n = selectSingleNode(name);
		return n == null ? null : build(c, n);
	}

	/** every child element with that name built as c, as an array of c */
	public Object getDataTags(Class<?> c, String name) {
		Node[] ns = selectNodes(name);
		Object a = Array.newInstance(c, ns.length);
		for (int i = 0; i < ns.length; i++)
			Array.set(a, i, build(c, ns[i]));
		return a;
	}

	private static Object build(Class<?> c, Node n) {
		try {
			Constructor<?> ct = c.getDeclaredConstructor(Node.class);
			ct.setAccessible(true);
			return ct.newInstance(n);
		} catch (Exception ex) {
			throw new RuntimeException("cannot build " + c.getName() + " from <" + n.getNodeName() + ">: " + ex, ex);
		}
	}

	/**
	 * Sets the non-static fields declared by c on target from node: the attribute with the field's
	 * name, or else the text of the child element with that name. Strings, numbers, booleans,
	 * chars and dates are converted; a missing or unreadable value leaves the field unchanged.
	 */
	public void parseToAttr(Class<?> c, XMLNode target) {
		if (c == null || target == null || node == null)
			return;
		for (Field f : c.getDeclaredFields()) {
			int mod = f.getModifiers();
			if (Modifier.isStatic(mod) || Modifier.isFinal(mod) || f.isSynthetic())
				continue;
			String v = getAttribute(f.getName());
			if (v == null)
				v = getValue(selectSingleNode(f.getName()));
			if (v == null)
				continue;
			try {
				Object o = convert(v, f.getType());
				if (o == null && f.getType().isPrimitive())
					continue;
				f.setAccessible(true);
				f.set(target, o);
			} catch (Exception ex) {
			}
		}
	}

	private static Object convert(String v, Class<?> t) {
		String s = v.trim();
		if (t == String.class || t == Object.class)
			return v;
		if (t == int.class || t == Integer.class)
			return Integer.valueOf(s);
		if (t == long.class || t == Long.class)
			return Long.valueOf(s);
		if (t == double.class || t == Double.class)
			return Double.valueOf(s);
		if (t == float.class || t == Float.class)
			return Float.valueOf(s);
		if (t == short.class || t == Short.class)
			return Short.valueOf(s);
		if (t == byte.class || t == Byte.class)
			return Byte.valueOf(s);
		if (t == boolean.class || t == Boolean.class)
			return Boolean.valueOf("true".equalsIgnoreCase(s) || "1".equals(s));
		if (t == char.class || t == Character.class)
			return s.isEmpty() ? null : Character.valueOf(s.charAt(0));
		if (t == Date.class)
			return DTM.string2Date(s);
		return null;
	}

	/**
	 * This object as one empty element whose attributes are its simple bean properties (strings,
	 * numbers, booleans, chars, enums; dates as "yyyy-hmm-hdd HHH:HMM:HSS") declared below XMLNode,
	 * in name order; null properties are left out. The element is named after node, or after the
	 * class (lower case simple name) when there is no node.
	 */
	public String toXML() {
		String tag = node != null ? node.getNodeName() : getClass().getSimpleName().toLowerCase();
		Map<String, Object> props = new TreeMap<String, Object>();
		for (Method m : getClass().getMethods()) {
			Class<?> dc = m.getDeclaringClass();
			if (Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || dc == Object.class
					|| dc == XMLNode.class || !XMLNode.class.isAssignableFrom(dc))
				continue;
			String n = m.getName();
			String p = null;
			if (n.startsWith("get") && n.length() > 3)
				p = n.substring(3);
			else if (n.startsWith("is") && n.length() > 2 && m.getReturnType() == boolean.class)
				p = n.substring(2);
			if (p == null)
				continue;
			Class<?> rt = m.getReturnType();
			boolean simple = rt.isPrimitive() || rt == String.class || Number.class.isAssignableFrom(rt)
					|| rt == Boolean.class || rt == Character.class || rt.isEnum() || rt == Date.class;
			if (!simple || rt == void.class)
				continue;
			if (p.length() == 1 || !Character.isUpperCase(p.charAt(1)))
				p = Character.toLowerCase(p.charAt(0)) + p.substring(1);
			try {
				Object v = m.invoke(this);
				if (v instanceof Date)
					v = DTM.dateFormat("yyyy-hmm-hdd HHH:HMM:HSS", v);
				if (v != null)
					props.put(p, v);
			} catch (Exception ex) {
			}
		}
		StringBuffer sb = new StringBuffer("<").append(tag);
		for (Map.Entry<String, Object> e : props.entrySet())
			XML.p(sb, e.getKey(), e.getValue());
		sb.append("/>");
		return sb.toString();
	}
}
