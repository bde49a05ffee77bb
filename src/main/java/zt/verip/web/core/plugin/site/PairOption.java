/*
 * Holds a name and content pair read from an option element, and writes it back as an option
 * element with the name as an attribute and the content as element text.
 */
package zt.verip.web.core.plugin.site;

import org.w3c.dom.Node;

import zt.verip.commons.util.SimpleNode;

public class PairOption extends SimpleNode{
	private static final long serialVersionUID = -3363323182253497889L;
	private String name;
	private String content;
	
	public PairOption(Node n){
		super(n);
		parse();
	}
	
	public PairOption(){
	}

	@Override
	protected void parse() {
		if(node==null)return;
		this.name=getAttribute("name");
		this.content=getAttribute("content");
		// The content attribute is preferred; the element's own text is used only when that
		// attribute yields null.
		if(this.content==null)
			this.content=this.getValue();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public Object toXMLString(String tab) {
		StringBuffer sb=new StringBuffer();
		sb.append(tab).append("<option");
		prop("name",name,sb);
		sb.append(">").append(content!=null?content:"");
		sb.append(tab).append("</option>\r\n");
		return sb.toString();
	}

}
