// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.util;

import java.lang.reflect.Method;

/**
 * Saving XMLNode objects to files.
 */
public final class XMLNodeLoader {

	private XMLNodeLoader() {
	}

	/**
	 * Writes the declaration for charset, then the node inside a root element, to the file at path
	 * in that charset (parent directories are made). The node is written with its own
	 * toXMLString(String) when it has one (one tab deep), else with toXML().
	 */
	public static void saveXMLNodeWithRoot(XMLNode n, String path, String root, String charset) {
		String body;
		try {
			Method m = n.getClass().getMethod("toXMLString", String.class);
			Object o = m.invoke(n, "\t");
			body = o == null ? "" : o.toString();
		} catch (NoSuchMethodException ex) {
			body = "\t" + n.toXML() + "\r\n";
		} catch (Exception ex) {
			throw new RuntimeException("cannot write " + n.getClass().getName() + ": " + ex, ex);
		}
		StringBuilder sb = new StringBuilder(XML.ver(charset));
		sb.append('<').append(root).append(">\r\n").append(body).append("</").append(root).append(">\r\n");
		IO.saveString(path, sb.toString(), charset);
	}
}
