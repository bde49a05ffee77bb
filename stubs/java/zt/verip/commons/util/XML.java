// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * XML helpers: reading DOM documents (not namespace aware, so prefixed names such as "ss:Name" are
 * read as written), escaping text, and writing attributes. Failures are thrown as unchecked
 * exceptions.
 */
public final class XML {

	private XML() {
	}

	/** the XML declaration for utf-8, followed by a line break */
	public static String ver() {
		return ver("utf-8");
	}

	/** the XML declaration for the charset, followed by a line break */
	public static String ver(String charset) {
		if (charset == null || "".equals(charset.trim()))
			charset = "utf-8";
		return "<?xml version=\"1.0\" encoding=\"" + charset.trim() + "\"?>\r\n";
	}

	/** s as a CDATA section; a "]]>" inside is split over two sections, null gives an empty one */
	public static String cdata(String s) {
		if (s == null)
			s = "";
		return "<![CDATA[" + s.replace("]]>", "]]]]><![CDATA[>") + "]]>";
	}

	/**
	 * s escaped for XML text and attribute values (&amp; &lt; &gt; &quot; &#39;); characters that XML
	 * does not allow (control characters other than tab, CR and LF) are left out. Null gives "".
	 */
	public static String es(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				if (c < 0x20 && c != '\t' && c != '\n' && c != '\r')
					break;
				if (c == 0xFFFE || c == 0xFFFF)
					break;
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** String.valueOf(o) escaped as es(String); null gives "" */
	public static String es(Object o) {
		return o == null ? "" : es(o.toString());
	}

	/** s escaped for HTML text and attribute values; null gives "" */
	public static String esHTML(String s) {
		return es(s);
	}

	public static String esHTML(Object o) {
		return o == null ? "" : es(o.toString());
	}

	/**
	 * An attribute: " name=\"value\"" with the value escaped; a null value gives "" so the attribute
	 * is left out and reads back as missing.
	 */
	public static String p(String name, Object value) {
		if (name == null || value == null)
			return "";
		return " " + name + "=\"" + es(value.toString()) + "\"";
	}

	/** appends p(name, value) to sb */
	public static void p(StringBuffer sb, String name, Object value) {
		sb.append(p(name, value));
	}

	private static DocumentBuilder builder() throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(false);
		f.setValidating(false);
		f.setExpandEntityReferences(false);
		try {
			f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (Exception ex) {
		}
		return f.newDocumentBuilder();
	}

	/** the document in the file */
	public static Document transformXMLToDom(File file) {
		try {
			return builder().parse(file);
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException("cannot read XML file " + file + ": " + ex.getMessage(), ex);
		}
	}

	/** the document in the file at path */
	public static Document transformXmlToDom(String path) {
		return transformXMLToDom(new File(path));
	}

	/** the document read from the stream; the stream is closed */
	public static Document transformXmlToDom(InputStream in) {
		try (InputStream i = in) {
			return builder().parse(i);
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException("cannot read XML: " + ex.getMessage(), ex);
		}
	}

	/** the document of the XML text */
	public static Document transformXmlToDomFromXML(String xml) {
		if (xml == null)
			throw new IllegalArgumentException("no XML text");
		try {
			return builder().parse(new InputSource(new StringReader(xml.trim())));
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException("cannot read XML: " + ex.getMessage(), ex);
		}
	}

	/**
	 * One object per child element of parent named name, built with the class's (Node)
	 * constructor, in document order. A null parent gives an empty list.
	 */
	public static <T> List<T> getChildNodes(Node parent, String name, Class<T> c) {
		List<T> r = new ArrayList<T>();
		if (parent == null)
			return r;
		try {
			Constructor<T> ct = c.getDeclaredConstructor(Node.class);
			ct.setAccessible(true);
			for (Node n : children(parent, name))
				r.add(ct.newInstance(n));
		} catch (RuntimeException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new RuntimeException("cannot build " + c.getName() + " from <" + name + ">: " + ex, ex);
		}
		return r;
	}

	/** the child elements of n with the given name (all child elements for a null name) */
	static List<Node> children(Node n, String name) {
		List<Node> r = new ArrayList<Node>();
		if (n == null)
			return r;
		NodeList nl = n.getChildNodes();
		for (int i = 0; i < nl.getLength(); i++) {
			Node c = nl.item(i);
			if (c.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(c.getNodeName())))
				r.add(c);
		}
		return r;
	}

	/** the attribute of an element, or null when it is absent */
	static String attr(Node n, String name) {
		if (!(n instanceof Element) || name == null)
			return null;
		Element e = (Element) n;
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	/** the text of a node (its text and CDATA content), or null for a null node */
	static String text(Node n) {
		return n == null ? null : n.getTextContent();
	}

	/** the node written out as XML text, without declaration */
	static String toText(Node n) {
		if (n == null)
			return "";
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(n), new StreamResult(w));
			return w.toString();
		} catch (Exception ex) {
			throw new RuntimeException("cannot write XML: " + ex.getMessage(), ex);
		}
	}

	/** s without the characters XML cannot hold (control characters other than tab, CR and LF), null as "" */
	public static String fade(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 0x20 || c == '\t' || c == '\n' || c == '\r') && c != 0xFFFE && c != 0xFFFF)
				sb.append(c);
		}
		return sb.toString();
	}
}
