/*
 * Worksheet node that reads its ss:Name attribute and wraps each Table child; getFirstTable
 * returns null when there are no tables.
 */
package zt.verip.web.core.excel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

public class ExcelWork extends XMLNode {

	private static final long serialVersionUID = -7990571552637392817L;
	
	protected String name;
	
	public ExcelWork(){}
	
	public ExcelWork(Node node){
		super(node);
		this.parse();
	}

	protected void parse() {
		if(node == null) return;
		Node[] nodes = this.selectNodes("Table");
		if(nodes == null) return;
		// The name is read only when a Table lookup returned a result; otherwise it stays null.
		name = this.getAttribute("ss:Name");
		for(Node n:nodes){
			tables.add(new ExcelTable(n));
		}
	}

	protected List<ExcelTable> tables = new ArrayList<ExcelTable>();

	public List<ExcelTable> getTables() {
		return tables;
	}

	public void setTables(List<ExcelTable> tables) {
		this.tables = tables;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public ExcelTable getFirstTable(){
		if(tables.size() > 0){
			return tables.get(0);
		}
		return null;
	}

}
