/*
 * Keeps the configured remote endpoints in a list loaded once from
 * WEB-INF/configs/access-endpoints.xml when the single instance is created. add and remove change
 * memory only; callers must call save, which rewrites the whole file from the list. Lookups scan
 * the list and match by name.
 */
package zt.verip.web.core.access;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;

public class OMSAccessPointFactory {
	private static OMSAccessPointFactory instance = null;

	private OMSAccessPointFactory() {
		load();
	}

	public static OMSAccessPointFactory getInstance() {
		if (instance == null) {
			instance = new OMSAccessPointFactory();
		}
		return instance;
	}

	List<OMSAccessPoint> configs = new ArrayList<OMSAccessPoint>();

	public void remove(OMSAccessPoint task) {
		configs.remove(task);
	}

	public void remove(String name) {
		try {
			for (int i = 0; i < configs.size(); i++) {
				if (name.equals(configs.get(i).getName()))
					configs.remove(i);
			}
		} catch (Exception ex) {
		}
	}

	public DataList getList() {
		DataList d = new DataList();
		d.addAll(configs);
		return d;
	}

	public void add(OMSAccessPoint task) {
		configs.add(task);
	}

	/**
	 * A null name throws inside the loop and is caught, so find returns null and has returns
	 * false.
	 */
	public OMSAccessPoint find(String name) {
		try {
			for (OMSAccessPoint c : configs) {
				if (name.equals(c.getName()))
					return c;
			}
			return null;
		} catch (Exception ex) {
			return null;
		}
	}

	public boolean has(String name) {
		try {
			for (OMSAccessPoint c : configs) {
				if (name.equals(c.getName()))
					return true;
			}
			return false;
		} catch (Exception ex) {
			return false;
		}
	}

	public void save() {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
		xml += "<configs>\r\n";
		for (OMSAccessPoint c : configs) {
			xml += "\t" + c.toXML() + "\r\n";
		}
		xml += "</configs>\r\n";
		IO.saveString(Sys.get("app.path") + "/WEB-INF/configs/access-endpoints.xml", xml, "utf-8");
	}

	/**
	 * Appends to the list without clearing it first. A missing or broken file leaves whatever
	 * entries were read before the failure.
	 */
	public void load() {
		try {
			Document doc = XML.transformXmlToDom(Sys.get("app.path") + "/WEB-INF/configs/access-endpoints.xml");
			Node n = doc.getDocumentElement();
			NodeList list = n.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				// Accepts both endpoint and omsaccesspoint elements. Other children, including
				// whitespace text nodes, are skipped.
				if ("endpoint".equals(list.item(i).getNodeName()) || "omsaccesspoint".equals(list.item(i).getNodeName())) {
					OMSAccessPoint c = new OMSAccessPoint(list.item(i));
					this.add(c);
				}
			}
		} catch (Exception ex) {
		}
	}
}
