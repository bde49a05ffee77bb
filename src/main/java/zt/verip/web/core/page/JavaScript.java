/*
 * Models a script reference that holds only a url, read from a node's url attribute and written
 * back as a self-closing js element.
 */
package zt.verip.web.core.page;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

public final class JavaScript
extends XMLNode {

	private static final long serialVersionUID = 7174222276699023072L;

	public JavaScript() {
		
	}
	
	public JavaScript(Node n) {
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
		// A null or empty url writes a bare <js/>.
		sb.append(tab).append(
				"<js"
						+ Pages.prop("url", url) + "/>\r\n");

		return sb.toString();
	}
}
