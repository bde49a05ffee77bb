/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.management;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The management objects (VMOs) of the system, registered by the start scan from the @VMO
 * classes, keyed by their names, and their status put together.
 */
public class VeripManagementFactory {

	private static final VeripManagementFactory instance = new VeripManagementFactory();

	private final Map<String, IVeripManagementObject> vmos = new LinkedHashMap<String, IVeripManagementObject>();

	public static VeripManagementFactory getInstance() {
		return instance;
	}

	/** Registers the VMO under its name; one of the same name is replaced. */
	public synchronized void addVMO(IVeripManagementObject vmo) {
		vmos.put(vmo.getName(), vmo);
	}

	/** The VMO of the name, or null. */
	public synchronized IVeripManagementObject getVMO(String name) {
		return vmos.get(name);
	}

	/** All VMOs, in registration order. */
	public synchronized List<IVeripManagementObject> getVMOs() {
		return new ArrayList<IVeripManagementObject>(vmos.values());
	}

	/** The text status of every VMO, each under a "[name]" line. */
	public String getStatusText() {
		StringBuilder sb = new StringBuilder();
		for (IVeripManagementObject v : getVMOs()) {
			sb.append("[").append(v.getName()).append("]\r\n");
			sb.append(text(v)).append("\r\n");
		}
		return sb.toString();
	}

	/** The XML status of every VMO: &lt;vmos&gt; holding one &lt;vmo name=".."&gt; per VMO. */
	public String getStatusXML() {
		StringBuilder sb = new StringBuilder("<vmos>\r\n");
		for (IVeripManagementObject v : getVMOs()) {
			String xml;
			try {
				xml = v.getStatusXML();
			} catch (Throwable tx) {
				xml = null;
			}
			sb.append("<vmo name=\"").append(es(v.getName())).append("\">");
			sb.append(xml == null ? "" : xml).append("</vmo>\r\n");
		}
		return sb.append("</vmos>").toString();
	}

	/** The text status of every VMO as XML: &lt;vmos&gt; holding &lt;vmo name=".."&gt;text&lt;/vmo&gt;. */
	public String getStatusTextXMLFeed() {
		StringBuilder sb = new StringBuilder("<vmos>\r\n");
		for (IVeripManagementObject v : getVMOs()) {
			sb.append("<vmo name=\"").append(es(v.getName())).append("\">\r\n");
			sb.append(es(text(v))).append("\r\n");
			sb.append("</vmo>\r\n");
		}
		return sb.append("</vmos>").toString();
	}

	private static String text(IVeripManagementObject v) {
		try {
			String s = v.getStatusText();
			return s == null ? "" : s;
		} catch (Throwable tx) {
			return "";
		}
	}

	private static String es(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
