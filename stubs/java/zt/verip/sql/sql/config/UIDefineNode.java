// Stand-in for the maker's zt.verip.sql library, written for this project from its callers; not the original.
package zt.verip.sql.sql.config;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import zt.verip.commons.core.DataList;

/**
 * The automatic UI definition of one entity class, a &lt;ui class="..."&gt; element of
 * WEB-INF/configs/jtrip-ui.xml. Attributes: uitype (0 list, 1 or 5 tree), pktype (0 = key made
 * by the counter), forbid, forbidlist (1 = no UI / no list), curuser (fields given the current
 * user id on create), listfields, searchfields, updatefields, orderby, pidfield, pidtop (tree
 * parent field and the top parent value). Children: &lt;input&gt; and &lt;tab&gt;.
 */
public class UIDefineNode {
	public UITabNode[] tabs = new UITabNode[0];
	public int uitype;
	String clz;
	int pktype;
	int forbid;
	int forbidlist;
	String curuser;
	String listfields;
	String searchfields;
	String updatefields;
	String orderby;
	String pidfield;
	String pidtop;
	List<UIInputNode> inputs = new ArrayList<UIInputNode>();

	UIDefineNode(Element e) {
		clz = e.getAttribute("class").trim();
		uitype = intAttr(e, "uitype");
		pktype = intAttr(e, "pktype");
		forbid = intAttr(e, "forbid");
		forbidlist = intAttr(e, "forbidlist");
		curuser = e.getAttribute("curuser").trim();
		listfields = e.getAttribute("listfields").trim();
		searchfields = e.getAttribute("searchfields").trim();
		updatefields = e.getAttribute("updatefields").trim();
		orderby = e.getAttribute("orderby").trim();
		pidfield = e.hasAttribute("pidfield") ? e.getAttribute("pidfield").trim() : "pid";
		pidtop = e.hasAttribute("pidtop") ? e.getAttribute("pidtop").trim() : "0";
		List<UITabNode> tl = new ArrayList<UITabNode>();
		NodeList ns = e.getChildNodes();
		for (int i = 0; i < ns.getLength(); i++) {
			Node n = ns.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}
			if ("input".equals(n.getNodeName())) {
				inputs.add(new UIInputNode((Element) n));
			} else if ("tab".equals(n.getNodeName())) {
				tl.add(new UITabNode((Element) n));
			}
		}
		tabs = tl.toArray(new UITabNode[0]);
	}

	private static int intAttr(Element e, String name) {
		String v = e.getAttribute(name).trim();
		if ("".equals(v)) {
			return 0;
		}
		try {
			return Integer.parseInt(v);
		} catch (NumberFormatException ex) {
			return 0;
		}
	}

	public String getClz() {
		return clz;
	}

	public int getUitype() {
		return uitype;
	}

	public int getPktype() {
		return pktype;
	}

	public int getForbid() {
		return forbid;
	}

	public int getForbidlist() {
		return forbidlist;
	}

	public String getCuruser() {
		return curuser;
	}

	/**
	 * The select list of the list page; "*" when not configured.
	 */
	public String getListfields() {
		return listfields == null || "".equals(listfields) ? "*" : listfields;
	}

	/**
	 * The input nodes of listfields, in that order (all inputs when listfields is empty).
	 */
	public DataList<UIInputNode> getListFields() {
		return pick(listfields);
	}

	public DataList<UIInputNode> getSearchFields() {
		return pick(searchfields);
	}

	public String getUpdatefields() {
		return updatefields;
	}

	public String getOrderby() {
		return orderby;
	}

	public String getPidfield() {
		return pidfield;
	}

	public Object getPidtop() {
		return pidtop;
	}

	public List<UIInputNode> getPKFields() {
		List<UIInputNode> l = new ArrayList<UIInputNode>();
		for (UIInputNode n : inputs) {
			if (n.pk) {
				l.add(n);
			}
		}
		return l;
	}

	public List<UIInputNode> getInputs() {
		return inputs;
	}

	public UITabNode[] getTabs() {
		return tabs;
	}

	public int getTabLen() {
		return tabs.length;
	}

	private DataList<UIInputNode> pick(String fields) {
		DataList<UIInputNode> l = new DataList<UIInputNode>();
		if (fields == null || "".equals(fields) || "*".equals(fields)) {
			l.addAll(inputs);
			return l;
		}
		for (String f : fields.split(",")) {
			f = f.trim();
			if ("".equals(f)) {
				continue;
			}
			UIInputNode found = null;
			for (UIInputNode n : inputs) {
				if (n.field.equalsIgnoreCase(f)) {
					found = n;
					break;
				}
			}
			l.add(found != null ? found : new UIInputNode(f));
		}
		return l;
	}
}
