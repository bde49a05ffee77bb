/*
 * A mutable tree node for selector options that holds a key, display text and icon, keeps parent
 * and child links, and serializes recursively to nested item elements.
 */
package zt.verip.web.core.selector;

import java.util.ArrayList;
import java.util.List;

import zt.verip.commons.util.XML;

public class DefaultSelectItem implements SelectItem {
	
	private Object key;
	private Object text;
	private String icon;
	
	private SelectItem parent=null;
	private List<SelectItem> childs=new ArrayList<SelectItem>();
	
	
	@Override
	public Object getKey() {
		return key;
	}

	@Override
	public void setKey(Object key) {
		this.key=key;
	}

	@Override
	public Object getText() {
		return this.text;
	}

	@Override
	public void setText(Object text) {
		this.text=text;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	public void setIcon(String icon) {
		this.icon=icon;
	}

	@Override
	public SelectItem getParent() {
		return parent;
	}

	@Override
	public void setParent(SelectItem si) {
		this.parent=si;
	}

	@Override
	public List<SelectItem> getChildNodes() {
		return childs;
	}

	@Override
	public void addChild(SelectItem si) {
		childs.add(si);
		// Keeps the child's parent pointing at the node whose list now holds it.
		si.setParent(this);
	}

	@Override
	public int getChildLength() {
		return childs.size();
	}
	
	@Override
	public String getXML() {
		String s="<item";
		s+=XML.p("key", key);
		s+=XML.p("icon", this.icon);
		s+=">";
		// A null text becomes an empty data element; otherwise its string form goes through
		// XML.es.
		s+="<data>"+XML.es(text==null?"":(text+""))+"</data>";
		// Children are written inside this item, so the XML nests the same way as the tree.
		for(SelectItem si:childs){
			s+=si.getXML();
		}
		s+="</item>";
		return s;
	}
}
