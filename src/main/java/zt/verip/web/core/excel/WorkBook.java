/*
 * Root of the parsed workbook tree. Excel.createExcel passes the document element here, and each
 * child's constructor parses its own children: Worksheet, then Table, then Row, then Cell. The
 * whole tree therefore exists once construction returns. Worksheets are exposed as a plain list,
 * as a DataList with its total set, or as the first one, which is null when there are none.
 */
package zt.verip.web.core.excel;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.XMLNode;

public class WorkBook extends XMLNode {

	private static final long serialVersionUID = -2605879168172145848L;

	public WorkBook(){}
	
	public WorkBook(Node node){
		super(node);
		this.parse();
	}

	protected void parse() {
		// With the no-arg constructor node is null, so works stays empty.
		if(node == null) return;
		Node[] nodes = this.selectNodes("Worksheet");
		if(nodes == null) return;
		for(Node n:nodes){
			works.add(new ExcelWork(n));
		}
	}

	protected List<ExcelWork> works = new ArrayList<ExcelWork>();

	public List<ExcelWork> getWorks() {
		return works;
	}

	public void setWorks(List<ExcelWork> works) {
		this.works = works;
	}
	
	public DataList getExcelWork(){
		DataList list = new DataList();
		list.addAll(works);
		list.setTotalRecord(works.size());
		return list;
	}
	
	public ExcelWork getFirstExcelWork(){
		if(works.size() > 0){
			return works.get(0);
		}
		return null;
	}
}
