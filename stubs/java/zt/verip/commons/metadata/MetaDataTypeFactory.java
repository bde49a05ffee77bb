// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.metadata;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.core.DataList;
import zt.verip.commons.core.VeripRuntimeConfig;

/**
 * The metadata groups and types, read once from &lt;app.path&gt;/WEB-INF/configs/metadatatypes.xml:
 * 
 * <pre>
 * &lt;metadata&gt;
 *   &lt;group group="basic" name="Basic"&gt;
 *     &lt;type mtype="area" name="Areas" level="3"/&gt;
 *   &lt;/group&gt;
 * &lt;/metadata&gt;
 * </pre>
 */
public class MetaDataTypeFactory {

	private static MetaDataTypeFactory instance;

	private final List<MetaDataGroupNode> groups = new ArrayList<MetaDataGroupNode>();
	private final List<MetaDataType> types = new ArrayList<MetaDataType>();

	public static synchronized MetaDataTypeFactory getInstance() {
		if (instance == null) {
			instance = new MetaDataTypeFactory();
		}
		return instance;
	}

	private MetaDataTypeFactory() {
		String p = null;
		try {
			p = VeripRuntimeConfig.getInstance().getValue("app.path");
		} catch (Throwable tx) {
		}
		if (p == null || "".equals(p)) {
			p = System.getProperty("app.path", System.getProperty("user.dir"));
		}
		File f = new File(p, "WEB-INF/configs/metadatatypes.xml");
		if (!f.isFile()) {
			return;
		}
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f);
			NodeList gs = doc.getDocumentElement().getElementsByTagName("group");
			for (int i = 0; i < gs.getLength(); i++) {
				Element g = (Element) gs.item(i);
				String gname = g.getAttribute("group").trim();
				groups.add(new MetaDataGroupNode(gname));
				NodeList ts = g.getChildNodes();
				for (int j = 0; j < ts.getLength(); j++) {
					Node n = ts.item(j);
					if (n.getNodeType() != Node.ELEMENT_NODE || !"type".equals(n.getNodeName())) {
						continue;
					}
					Element t = (Element) n;
					int level = 0;
					try {
						level = Integer.parseInt(t.getAttribute("level").trim());
					} catch (NumberFormatException ex) {
					}
					types.add(new MetaDataType(t.getAttribute("mtype").trim(), gname, level));
				}
			}
		} catch (Exception ex) {
			throw new RuntimeException("Can not read " + f, ex);
		}
	}

	public DataList<MetaDataGroupNode> getGroupList() {
		DataList<MetaDataGroupNode> l = new DataList<MetaDataGroupNode>();
		l.addAll(groups);
		return l;
	}

	/**
	 * The group of that name, or null.
	 */
	public MetaDataGroupNode findGroup(String group) {
		for (MetaDataGroupNode g : groups) {
			if (g.getGroup().equals(group)) {
				return g;
			}
		}
		return null;
	}

	/**
	 * The types of a group, in file order (empty for an unknown group).
	 */
	public DataList<MetaDataType> getList(String group) {
		DataList<MetaDataType> l = new DataList<MetaDataType>();
		for (MetaDataType t : types) {
			if (t.getGroup().equals(group)) {
				l.add(t);
			}
		}
		return l;
	}

	/**
	 * The type of that mtype, or null.
	 */
	public MetaDataType find(String mtype) {
		for (MetaDataType t : types) {
			if (t.getMtype().equals(mtype)) {
				return t;
			}
		}
		return null;
	}
}
