/*
 * Cell node whose text comes from its child Data element when there is one, otherwise from the
 * cell node itself. It is parsed once at construction; the no-arg constructor leaves data null.
 */
package zt.verip.web.core.excel;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

public class ExcelCell extends XMLNode {

	private static final long serialVersionUID = -1495501594280592188L;
	
	protected String data;
	
	public ExcelCell(){}
	
	public ExcelCell(Node node){
		super(node);
		this.parse();
	}
	
	protected void parse(){
		if(node == null) return;
		Node n = this.selectSingleNode("Data");
		if(n != null){
			data = this.getValue(n);
		}else{
			data = getValue(node);
		}
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String toString(){
		return data;
	}
	
}
