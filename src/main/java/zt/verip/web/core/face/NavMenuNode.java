/*
 * Models one node of a navigation menu tree and converts it to and from XML. A node built from a
 * DOM element reads its attributes and description, then builds its children from the "subnode"
 * element, linking each child to its parent and sorting them by showorder. getXMLString writes
 * navnode elements in the same shape that parse reads. getPath and findGuide supply the
 * "nodetype,id" path format the admin actions use to reach a node, while copy, copytome and
 * toEditXML move field values between nodes and the edit form.
 */
package zt.verip.web.core.face;

import java.util.Collections;

import org.w3c.dom.Node;

import zt.verip.commons.util.IElementCreator;
import zt.verip.commons.util.NodeCollection;
import zt.verip.commons.util.XMLNode;

public class NavMenuNode extends XMLNode implements Comparable<NavMenuNode> {
    private String id;

    private String name;

    private String display;

    private String description;

    private String url;

    private String type;

    private String status;

    private NavMenuNode parent = null;

    private String icon;

    /**
     * showorder orders siblings in compareTo; a node without a parseable value gets 0.
     */
    private int showorder = 0;

    /**
     * The "guide" default holds only for nodes built without a DOM node; parse overwrites it with
     * the nodetype attribute.
     */
    private String nodetype = "guide";

    private String cssbean = null;

    private String vroles;
    private String froles;

    public NavMenuNode() {

    }

    /**
     * Builds a root node: children created during parse get this node as their parent, but the
     * node itself has none.
     */
    public NavMenuNode(Node n) {
        super(n);
        parse();
    }

    public NavMenuNode(Node n, NavMenuNode p) {
        super(n);
        this.parent = p;
        parse();
    }

    /**
     * Field initializers run right after super(n), so subnodes already exists when the
     * constructors above call parse.
     */
    private NodeCollection<NavMenuNode> subnodes = new NodeCollection<NavMenuNode>();

    protected void parse() {
        // The no-argument constructor leaves node null, so parse has nothing to read.
        if (node == null)
            return;
        id = getAttribute("id");
        name = getAttribute("name");
        display = getAttribute("display");
        description = getValue(selectSingleNode("description"));
        url = getAttribute("url");
        type = getAttribute("type");
        status = getAttribute("status");
        icon = getAttribute("icon");
        nodetype = getAttribute("nodetype");
        cssbean = getAttribute("cssbean");
        vroles = getAttribute("vroles");
        froles = getAttribute("froles");
        try {
            // A missing or non-numeric showorder becomes 0 instead of failing the load.
            showorder = Integer.parseInt(getAttribute("showorder"));
        } catch (Exception e) {
            showorder = 0;
        }
        // An empty or absent type defaults to "link", and likewise status defaults to "1".
        if (type == null || "".equals(type)) {
            type = "link";
        }
        if (status == null || "".equals(status)) {
            status = "1";
        }
        // Each child is built with this node as its parent and parses its own subnode element in
        // turn, so the whole tree is built from the root element.
        NavMenuNode nthis = this;
        Node ns = this.selectSingleNode("subnode");
        subnodes.parseFromNode(ns, new IElementCreator<NavMenuNode>() {
            @Override
            public NavMenuNode create(Node n) {
                return new NavMenuNode(n, nthis);
            }
        }, node.getNodeName());
        // Children are sorted ascending by showorder; the sort is stable, so equal values keep
        // their document order.
        Collections.sort(subnodes);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Writes this node as a navnode element whose attributes match those parse reads. The
     * description becomes a child element, and children are nested two tabs deeper inside a
     * subnode element that is present even when empty.
     */
    public String getXMLString(String tab) {
        StringBuffer sb = new StringBuffer();
        sb.append(tab + "<navnode");
        prop("id", id, sb);
        prop("name", name, sb);
        prop("display", display, sb);
        prop("url", url, sb);
        prop("type", type, sb);
        prop("status", status, sb);
        prop("icon", icon, sb);
        prop("nodetype", nodetype, sb);
        prop("cssbean", cssbean, sb);
        prop("showorder", showorder, sb);
        prop("vroles", vroles, sb);
        prop("froles", froles, sb);
        sb.append(">\r\n");
        if (description != null) {
            sb.append(tab + "\t<description>"
                    + this.escape(xmlFade(description)) + "</description>\r\n");
        }
        // Sorting here moves nodes that were appended at the end of the list into their showorder
        // position before they are written.
        Collections.sort(subnodes);
        sb.append(tab + "\t<subnode>\r\n");
        for (NavMenuNode n : subnodes) {
            sb.append(n.getXMLString(tab + "\t\t"));
        }
        sb.append(tab + "\t</subnode>\r\n");
        sb.append(tab + "</navnode>\r\n");
        return sb.toString();
    }

    public NodeCollection<NavMenuNode> getSubnodes() {
        return subnodes;
    }

    public NavMenuNode getParent() {
        return parent;
    }

    public void setParent(NavMenuNode parent) {
        this.parent = parent;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Builds the path from this node up to the root, prepending each ancestor. For example, a
     * "link" node "users" under guide "sys" under guide "root" yields
     * "guide,root:guide,sys:link,users"; a node with no parent returns only its own segment.
     */
    public String getPath() {
        String path = nodetype + "," + id;
        NavMenuNode p = this.parent;
        while (p != null) {
            path = p.nodetype + "," + p.id + ":" + path;
            p = p.parent;
        }
        return path;
    }

    public int getShoworder() {
        return showorder;
    }

    public void setShoworder(int showorder) {
        this.showorder = showorder;
    }

    private static final long serialVersionUID = -7398596920375712564L;

    public String getNodetype() {
        return nodetype;
    }

    public void setNodetype(String nodetype) {
        this.nodetype = nodetype;
    }

    /**
     * Searches only direct children and matches by id alone, whatever the nodetype; the first
     * match wins, and null means no child has that id.
     */
    public NavMenuNode findGuide(String id) {
        for (NavMenuNode n : subnodes)
            if (id.equals(n.id))
                return n;
        return null;
    }

    /**
     * The copy carries the scalar fields only, with no parent and no children.
     */
    public NavMenuNode copy() {
        NavMenuNode n = new NavMenuNode();
        n.description = description;
        n.display = display;
        n.icon = icon;
        n.id = id;
        n.name = name;
        n.nodetype = nodetype;
        n.showorder = showorder;
        n.status = status;
        n.type = type;
        n.url = url;

        n.cssbean = cssbean;
        n.vroles = vroles;
        n.froles = froles;
        return n;
    }

    /**
     * Every value except showorder and status passes through xmlFade and escape before being
     * wrapped in its own tag; the path lets the client address this node in later requests.
     */
    public String toEditXML() {
        String s = "";
        s += "<id>" + this.escape(xmlFade(id)) + "</id>";
        s += "<name>" + this.escape(xmlFade(name)) + "</name>";
        s += "<display>" + this.escape(xmlFade(display)) + "</display>";
        s += "<description>" + this.escape(xmlFade(description))
                + "</description>";
        s += "<icon>" + this.escape(xmlFade(icon)) + "</icon>";
        s += "<url>" + this.escape(xmlFade(url)) + "</url>";
        s += "<type>" + this.escape(xmlFade(type)) + "</type>";
        s += "<nodetype>" + this.escape(xmlFade(nodetype)) + "</nodetype>";
        s += "<showorder>" + showorder + "</showorder>";
        s += "<status>" + status + "</status>";
        s += "<cssbean>" + this.escape(xmlFade(cssbean)) + "</cssbean>";
        s += "<vroles>" + this.escape(xmlFade(vroles)) + "</vroles>";
        s += "<froles>" + this.escape(xmlFade(froles)) + "</froles>";
        s += "<path>" + this.escape(xmlFade(getPath())) + "</path>";
        return s;
    }

    /**
     * Overwrites the same scalar fields that copy sets, id included, from the given node, while
     * this node's children and parent stay as they are.
     */
    public void copytome(NavMenuNode nn) {
        NavMenuNode n = this;
        n.description = nn.description;
        n.display = nn.display;
        n.icon = nn.icon;
        n.id = nn.id;
        n.name = nn.name;
        n.nodetype = nn.nodetype;
        n.showorder = nn.showorder;
        n.status = nn.status;
        n.type = nn.type;
        n.url = nn.url;
        n.cssbean = nn.cssbean;
        n.vroles = nn.vroles;
        n.froles = nn.froles;
    }

    public String getCssbean() {
        return cssbean;
    }

    public void setCssbean(String cssbean) {
        this.cssbean = cssbean;
    }

    @Override
    public int compareTo(NavMenuNode o) {
        return showorder - o.showorder;
    }

    public String getVroles() {
        return vroles;
    }

    public void setVroles(String vroles) {
        this.vroles = vroles;
    }

    public String getFroles() {
        return froles;
    }

    public void setFroles(String froles) {
        this.froles = froles;
    }
}
