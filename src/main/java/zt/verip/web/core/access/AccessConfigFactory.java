/*
 * Holds the named access rules read from accessconfig.xml under the web app folder, keyed by each
 * rule's name, and writes the whole map back to that file after each add or remove. The single
 * instance loads the file once, when it is first requested. A rule whose name is null or empty is
 * dropped at load time, and a later rule with the same name replaces an earlier one.
 */
package zt.verip.web.core.access;

import java.util.HashMap;

import org.w3c.dom.Node;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.Sys;

public class AccessConfigFactory extends XMLNode {
	/**
	 * serialVersion UID.
	 */
	private static final long serialVersionUID = -4403176105231677769L;

	private AccessConfigFactory() {
		try {
			// A missing or broken file is swallowed by the catch below, so the factory still
			// exists, just with no rules.
			node = XML.transformXmlToDom(path()).getDocumentElement();
			parse();
		} catch (Exception ex) {
		}
	}

	private static AccessConfigFactory instance = null;

	public static AccessConfigFactory getInstance() {
		if (instance == null) {
			instance = new AccessConfigFactory();
		}
		return instance;
	}

	HashMap<String, AccessConfig> configs = new HashMap<String, AccessConfig>();

	@Override
	protected void parse() {
		if (node == null)
			return;
		Node[] nd = selectNodes("rule");
		if (nd != null) {
			for (Node n : nd) {
				try {
					AccessConfig ac = new AccessConfig(n);
					if (ac.getName() != null && !"".equals(ac.getName()))
						configs.put(ac.getName(), ac);
				} catch (Exception ex) {
				}
			}
		}
	}

	public DataList<AccessConfig> getList() {
		DataList<AccessConfig> ac = null;
		try {
			// Returns null if building the list throws.
			ac = DataList.valueOf(configs.values());
		} catch (Exception ex) {
		}
		return ac;
	}

	public boolean has(String key) {
		return configs.containsKey(key);
	}

	public AccessConfig get(String key) {
		return configs.get(key);
	}

	/**
	 * synchronized covers add and remove only; has, get and getList read the map without taking
	 * the lock.
	 */
	public synchronized void add(AccessConfig ac) {
		configs.put(ac.getName(), ac);
		save();
	}

	public synchronized void remove(String key) {
		configs.remove(key);
		save();
	}

	// this file save in path:<WebApp>/WEB-INF/verip/accessconfig.xml
	private String path() {
		return Sys.get("app.path") + "/WEB-INF/verip/accessconfig.xml";
	}

	/**
	 * Rebuilds the whole file from the current map, so the rule order follows HashMap iteration.
	 * Write failures are ignored, and the in-memory change stays.
	 */
	private void save() {
		try {
			String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<configs>\n";
			for (AccessConfig ac : configs.values()) {
				s += ac.getXMLTextString();
			}
			s += "</configs>";
			IO.saveString(this.path(), s, "utf-8");
		} catch (Exception ex) {
		}
	}
}
