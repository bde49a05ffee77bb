/*
 * Models a stylesheet reference that holds only a url, read from a node's url attribute and
 * written back as a self-closing css element.
 */
package zt.verip.web.core.page;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

/**
 * CSS
 *
 */
public class Css
extends XMLNode {
	
	private static final long serialVersionUID = -1956823217024267984L;

	public Css() {
		
	}
	
	public Css(Node n) {
		super(n);
		parse();
	}

	/**
	 * 解析XML节点数据到模型
	 */
	protected void parse() {
		if (node == null)
			return;

		url = this.getAttribute("url");
	}
	
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getXMLString(String tab) {
		StringBuffer sb = new StringBuffer();
		// A null or empty url writes a bare <css/>.
		sb.append(tab).append(
				"<css"
						+ Pages.prop("url", url) + "/>\r\n");

		return sb.toString();
	}
}
