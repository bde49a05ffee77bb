/*
 * Models a page block read from an XML node: name, width, height, style and className attributes
 * plus a list of named parameters, written back as a block element. The Node constructor parses at
 * once. Parameter edits made through addOrReplaceParam keep names unique, and removeParam deletes
 * by name.
 */
package zt.verip.web.core.page;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

public class Content
extends XMLNode {

	private static final long serialVersionUID = -5922383962455851362L;

	private String blockName;
	private String style;
	private String width;
	private String height;
	private String className;
	

	public Content() {

	}

	public Content(Node node) {
		super(node);
		parse();
	}
	
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	private List<ContentParameter> params = new ArrayList<ContentParameter>();

	public List<ContentParameter> getParams() {
		return params;
	}

	public void setParams(List<ContentParameter> params) {
		this.params = params;
	}

	public String getBlockName() {
		return blockName;
	}

	public void setBlockName(String blockName) {
		this.blockName = blockName;
	}

	/**
	 * 解析XML节点数据到模型
	 */
	protected void parse() {
		if (node == null)
			return;

		blockName = getAttribute("name");

		width = getAttribute("width");

		height = getAttribute("height");
		
		style = getAttribute("style");
		
		className = getAttribute("className");
		
		// Each param goes through addOrReplaceParam, so a repeated name overwrites the earlier one
		// in its original position, and invalid params are dropped.
		Node[] nodes = selectNodes("param");
		if (nodes != null) {
			for (Node n : nodes) {
				ContentParameter cp = new ContentParameter(n);
				addOrReplaceParam(cp);
			}
		}
	}

	/**
	 * 在当前模块添加或者替换一个参数
	 * 
	 * @param cp
	 */
	public void addOrReplaceParam(ContentParameter cp) {
		// An empty value is kept. Only a null value, or a null or empty name, is rejected.
		if(cp.getName() == null || "".equals(cp.getName()) || cp.getValue() == null) return;//验证合法性
		int i = 0;
		// This is a linear scan by name: with [a=1, b=2], adding a=3 gives [a=3, b=2], while
		// adding c=4 appends it.
		for (i = 0; i < params.size(); i++) {
			if (params.get(i).getName().equals(cp.getName())) {
				params.set(i, cp);
				return;
			}
		}
		params.add(cp);
	}

	/**
	 * 移除一个参数
	 * 
	 * @param name
	 *            参数名称
	 */
	public void removeParam(String name) {
		int i = 0;
		for (i = 0; i < params.size(); i++) {
			if (params.get(i).getName().equals(name)) {
				// Only the first match is removed. An unknown name changes nothing.
				params.remove(i);
				return;
			}
		}
	}

	public String getXMLString(String tab) {
		StringBuffer sb = new StringBuffer();
		// Pages.prop leaves out null or empty attributes and escapes the rest. Each parameter is
		// indented one tab further.
		sb.append(tab).append(
				"<block"
						+ Pages.prop("name", blockName)
						+ Pages.prop("width", width)
						+ Pages.prop("height", height)
						+ Pages.prop("style", style)
						+ Pages.prop("className", className)
						+ ">\r\n");
		for (ContentParameter p : params) {
			sb.append(p.getXMLString(tab + "\t"));
		}
		sb.append(tab).append("</block>\r\n");

		return sb.toString();
	}

}
