/*
 * Wraps a DOM page element. The Node constructor hands the node to SimpleNode, then reads the
 * name, display and align attributes, the description child text and a nested block child into
 * fields, which the getters and setters expose. toXMLString writes these fields back as an
 * indented page element, with the block nested one tab deeper. toEditXML emits a flat run of tag
 * pairs that mixes page fields with the block's size type, width, height and style. A page built
 * from a Node always has a block, because parse creates one even when no block child exists; a
 * page built with the no-argument constructor starts with none.
 */
package zt.verip.web.core.plugin.site.external;

import org.w3c.dom.Node;

import zt.verip.commons.util.SimpleNode;

public class OMSSitePage extends SimpleNode {

	private static final long serialVersionUID = -2449282233767848231L;
	/**
	 * 模块
	 */
	private OMSSiteBlock pageBlock;
	/**
	 * 页面介绍
	 */
	private String description;
	private String name;
	private String display;
	private String align;

	public OMSSitePage() {
	}

	public OMSSitePage(Node n) {
		super(n);
		parse();
	}

	/**
	 * With no node, this returns early and leaves every field null. Otherwise a missing block
	 * child still yields an empty OMSSiteBlock, and toEditXML depends on that because it reads the
	 * block without checking for null.
	 */
	protected void parse() {
		if (node == null)
			return;
		name = this.getAttribute("name");
		display = this.getAttribute("display");
		description = getValue(selectSingleNode("description"));
		align = this.getAttribute("align");

		Node n = selectSingleNode("block");
		if (n != null)
			pageBlock = new OMSSiteBlock(n);
		else
			pageBlock = new OMSSiteBlock();
	}

	
	
	/**
	 * The tab argument is the indentation prefix. With "\t", the page tag line gets one tab, the
	 * description two, and the block is rendered with a two-tab prefix. Every line ends with CRLF.
	 */
	public String toXMLString(String tab) {
		StringBuffer sb = new StringBuffer();
		sb.append(tab).append("<page");
		this.prop("name", name, sb);
		this.prop("display", display, sb);
		this.prop("align", align, sb);
		sb.append(">\r\n");
		sb.append(tab).append("\t").append("<description>").append(escape(xmlFade(description))).append("</description>\r\n");
		if (pageBlock != null) {
			sb.append(pageBlock.toXMLString(tab + "\t"));
		}
		sb.append(tab).append("</page>\r\n");
		return sb.toString();
	}
	public String toEditXML(){
		String s = "";
		s+="<name>"+escape(xmlFade(name))+"</name>";
		s+="<display>"+escape(xmlFade(display))+"</display>";
		s+="<sizetype>"+escape(xmlFade(pageBlock.getSizetype()))+"</sizetype>";
		s+="<blockwidth>"+escape(xmlFade(pageBlock.getWidth()))+"</blockwidth>";
		s+="<blockheight>"+escape(xmlFade(pageBlock.getHeight()))+"</blockheight>";
		s+="<description>"+escape(xmlFade(description))+"</description>";
		s+="<blockstyle>"+escape(xmlFade(pageBlock.getStyle()))+"</blockstyle>";
		return s;
		
		
	}
	public OMSSiteBlock getPageBlock() {
		return pageBlock;
	}

	public void setPageBlock(OMSSiteBlock pageBlock) {
		this.pageBlock = pageBlock;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	
}
