/*
 * Table node whose Row children become ExcelRow objects at construction. The getHeader methods
 * copy one row's cells into a new DataList.
 */
package zt.verip.web.core.excel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.XMLNode;

public class ExcelTable extends XMLNode {

	private static final long serialVersionUID = 2466526218646076169L;
	
	public ExcelTable(){}
	
	public ExcelTable(Node node){
		super(node);
		this.parse();
	}

	protected void parse() {
		if(node == null) return;
		Node[] nodes = this.selectNodes("Row");
		if(nodes == null) return;
		for(Node n:nodes){
			rows.add(new ExcelRow(n));
		}
	}

	protected List<ExcelRow> rows = new ArrayList<ExcelRow>();

	public List<ExcelRow> getRows() {
		return rows;
	}

	public void setRows(List<ExcelRow> rows) {
		this.rows = rows;
	}
	
	/**
	 * A row index out of range gives an empty list; unlike the no-arg version, this one does not
	 * set the total record count.
	 */
	public DataList getHeader(int row){
		if(row >= 0 && row < rows.size()){
			DataList list = new DataList();
			list.addAll(rows.get(row).getCells());
			return list;
		}
		return new DataList();
	}
	
	/**
	 * Uses row 0 and sets the total record count to the number of its cells.
	 */
	public DataList getHeader(){
		if(rows.size() <= 0) return new DataList();
		DataList list = new DataList();
		list.addAll(rows.get(0).getCells());
		list.setTotalRecord(list.size());
		return list;
	}
}
