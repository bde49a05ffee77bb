package zt.verip.web.core.page;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

/**
 * 页面中的一行,由row元素读取,包含若干block(Content)
 */
public class Row
extends XMLNode {

	private static final long serialVersionUID = 2093391765264578520L;

	private String id;
	private String style;
	private String height;
	private String className;

	private List<Content> contents = new ArrayList<Content>();

	public Row(Node node) {
		super();
		this.node = node;
		// Parses at once, so the fields and blocks are ready when the constructor returns.
		parse();
	}

	public String getId() {
		return id;
	}

	/**
	 * 解析XML节点数据到模型
	 */
	protected void parse() {
		// A null node leaves every field null and the block list empty. getXMLString then writes a
		// row with no attributes and no blocks.
		if (node == null)
			return;

		id = getAttribute("id");
		style = getAttribute("style");
		height = getAttribute("height");
		className = getAttribute("className");

		// Blocks are kept in file order; blocks with the same name are all kept.
		Node[] nodes = selectNodes("block");
		if (nodes != null) {
			for (Node n : nodes) {
				contents.add(new Content(n));
			}
		}
	}

	/**
	 * Attributes that are null or empty are left out; blocks are written one tab deeper than the
	 * row.
	 */
	public String getXMLString(String tab) {
		StringBuffer sb = new StringBuffer();
		sb.append(tab).append(
				"<row"
						+ Pages.prop("id", id)
						+ Pages.prop("height", height)
						+ Pages.prop("style", style)
						+ Pages.prop("className", className)
						+ ">\r\n");
		for (Content c : contents) {
			sb.append(c.getXMLString(tab + "\t"));
		}
		sb.append(tab).append("</row>\r\n");

		return sb.toString();
	}
}
