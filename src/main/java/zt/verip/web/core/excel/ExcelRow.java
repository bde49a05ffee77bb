/*
 * Spreadsheet row built from its Cell children, which can map itself onto a new bean. mapping
 * creates an instance and copies each ruled property from its 1-based cell, converting by the
 * rule's type. It then applies the rule's actions in order: MD5 hashes, merges, fixed values and
 * current dates. A conversion error is printed and leaves that property unset.
 */
package zt.verip.web.core.excel;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.StringHelper;
import zt.verip.commons.util.XMLNode;

public class ExcelRow extends XMLNode {

	private static final long serialVersionUID = -4243919410611972656L;
	
	public ExcelRow(){}
	
	public ExcelRow(Node node){
		super(node);
		this.parse();
	}

	protected void parse() {
		if(node == null) return;
		Node[] nodes = this.selectNodes("Cell");
		if(nodes == null) return;
		for(Node n:nodes){
			cells.add(new ExcelCell(n));
		}
	}

	protected List<ExcelCell> cells = new ArrayList<ExcelCell>();

	public List<ExcelCell> getCells() {
		return cells;
	}

	public void setCells(List<ExcelCell> cells) {
		this.cells = cells;
	}
	
	/**
	 * Returns null when the class cannot be instantiated through a no-arg constructor. A property
	 * whose cell data is null, whose index is out of range, or that has no mapping keeps its
	 * default.
	 */
	@SuppressWarnings("unchecked")
	public <T> T mapping(MappingRule rule,Class<T> c){
		int cs = cells.size();
		Object o = null;
		try{
			o = c.newInstance();
		}catch(Exception e){
			return null;
		}
		Enumeration<String> keys = rule.getRules().keys();
		while(keys.hasMoreElements()){
			String k = keys.nextElement();
			Class ct = rule.getType(k);
			int index = rule.getProperty(k);
			// mapped cell indexes are 1-based
			if(((--index)>=0) && index < cs && ct != null){
				try {
					String d = ((cells.get(index)).getData());
					Object vo = null;
					if(d != null){
						if(!ct.getName().equals(Date.class.getName())){
							// Non-date types are built through their String constructor, after
							// wrap boxes primitives. "42" works for Integer, while "4.2" throws
							// and is logged.
							vo = wrap(ct).getConstructor(String.class).newInstance(d);
						}else{
							// The T separator is replaced with a space, so an ISO-style date-time
							// is parsed like one written with a space.
							vo = DTM.string2Date(StringHelper.$replace(d, "T", " "));
						}
						BeanHelper.setProperty(o, k, vo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Actions run after all cell mappings and in list order, so an MD5 action sees values set
		// by cells and by earlier actions.
		for(String act:rule.getActions()){
			if(act.startsWith("MD5:")){
				this.pmd5(o, act.substring(4));
			}else if(act.startsWith("MER:")){
				this.merge(o, act.substring(4));
			}else if(act.startsWith("SDV:")){
				this.setValue(o, act.substring(4), rule);
			}else if(act.startsWith("SDD:")){
				this.setDate(o, act.substring(4), rule);
			}
		}
		return (T)o;
	}
	
	/**
	 * Boxes a primitive class by reading element 0 of a new one-element array of that type;
	 * int.class gives Integer.class.
	 */
	private static Class<?> wrap(Class<?> c){
		return c.isPrimitive() ? Array.get(Array.newInstance(c, 1), 0).getClass() : c;
	}

	/**
	 * "SDD:prop" sets prop to the current time only when the rule's type for it is Date. A
	 * property with no recorded type defaults to String, so nothing is set.
	 */
	private void setDate(Object o,String s,MappingRule mr){
		if(s != null){
			try {
				Class<?> ct = mr.getType(s);
				Object vo = null;
				if(ct.getName().equals(Date.class.getName())){
					vo = new Date();
			        BeanHelper.setProperty(o, s, vo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * "SDV:prop:value" splits at the first colon only, so the value may itself contain colons; it
	 * is converted the same way as cell data.
	 */
	private void setValue(Object o,String s,MappingRule mr){
		String[] ss = s.split(":",2);
		if(ss.length == 2){
			try {
				String d = ss[1];
				Class ct = mr.getType(ss[0]);
				Object vo = null;
				if(!ct.getName().equals(Date.class.getName())){
					vo = wrap(ct).getConstructor(String.class).newInstance(d);
				}else{
					vo = DTM.string2Date(StringHelper.$replace(d, "T", " "));
				}
		        BeanHelper.setProperty(o, ss[0], vo);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * "MER:prop:i:j" concatenates the data of 1-based cells i, j and so on into prop as a String,
	 * skipping bad or out-of-range indexes. For example, cells "Ann" and "Lee" with "MER:full:1:2"
	 * give "AnnLee", and a cell with null data adds "null".
	 */
	private void merge(Object o,String s){
		String[] ss = s.split(":");
		if(ss.length > 1){
			String v = "";
			for(int i = 1; i < ss.length; i++){
				try{
					v = v + cells.get(Integer.parseInt(ss[i])-1).getData();
				}catch(Exception e){}
			}
			try{
				BeanHelper.setProperty(o, ss[0], v);
			}catch(Exception e){}
		}
	}
	
	/**
	 * "MD5:prop:a:b" concatenates the current values of properties a and b and stores the MD5
	 * string of the result in prop; properties that cannot be read are skipped.
	 */
	private void pmd5(Object o,String s){
		String[] ss = s.split(":");
		if(ss.length > 1){
			String v = "";
			for(int i = 1; i < ss.length; i++){
				try {
					v = v + BeanHelper.getProperty(o, ss[i]);
				} catch (Exception e) {}
			}
			try {
				BeanHelper.setProperty(o, ss[0], new MD5().md5String(v));
			} catch (Exception e) {}
		}
	}
}
