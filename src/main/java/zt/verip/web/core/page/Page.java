/*
 * Models a page definition: descriptive attributes plus ordered lists of rows, scripts and
 * stylesheets, parsed from a page node and written back as a page element. The addOrReplace
 * methods keep each list unique by key, row id or url. The valid flag is set only by a completed
 * parse or by setValid. Pages.addPage accepts only valid, named pages.
 */
package zt.verip.web.core.page;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;

/**
 * 页面
 *
 */
public class Page
extends XMLNode {

	private static final long serialVersionUID = -4336048609126728323L;

	/**
	 * Stays false for pages built with the no-argument constructor until setValid(true) is called.
	 */
	private boolean valid=false;
	
	private String name;
	private String displayName;
	
	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getJsp() {
		return jsp;
	}

	public void setJsp(String jsp) {
		this.jsp = jsp;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public Page() {
		super();
	}

	public Page(Node node){
		super(node);
		parse();
	}

	private List<Row> rows = new ArrayList<Row>();

	public List<Row> getRows() {
		return rows;
	}

	public void setRows(List<Row> rows) {
		this.rows = rows;
	}
	
	private List<JavaScript> js = new ArrayList<JavaScript>(); 
	private List<Css> css = new ArrayList<Css>();
	
	private String author;
	
	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * 解析XML节点数据到模型
	 */
	protected void parse() {
		// A null node returns before valid is set, so the page stays invalid.
		if (node == null)
			return;
		
		name = this.getAttribute("name");
		uri = this.getAttribute("uri");
		jsp = this.getAttribute("jsp");
		displayName = this.getAttribute("display-name");
		author = this.getAttribute("author");
		version = this.getAttribute("version");
		
		Node[] ns = this.selectNodes("row");
		if(ns != null){
			for(Node nc: ns){
				addOrReplaceRow(new Row(nc));
			}
		}
		
		ns = this.selectNodes("js");
		if(ns != null){
			for(Node nc: ns){
				addOrReplaceJs(new JavaScript(nc));
			}
		}

		ns = this.selectNodes("css");
		if(ns != null){
			for(Node nc: ns){
				addOrReplaceCss(new Css(nc));
			}
		}
		
		valid = true;
	}

	private void addOrReplaceJs(JavaScript j) {
		// Scripts without a url are dropped. An equal url replaces the earlier entry in place.
		if(j.getUrl() == null) return;
		int i = 0;
		for (i = 0; i < js.size(); i++) {
			if (js.get(i).getUrl().equals(j.getUrl())) {
				js.set(i, j);
				return;
			}
		}
		js.add(j);
	}
	
	private void addOrReplaceCss(Css j) {
		// Follows the same rule as scripts, keyed by stylesheet url.
		if(j.getUrl() == null) return;
		int i = 0;
		for (i = 0; i < css.size(); i++) {
			if (css.get(i).getUrl().equals(j.getUrl())) {
				css.set(i, j);
				return;
			}
		}
		css.add(j);
	}

	/**
	 * 添加或替换一个行
	 * @param cp
	 */
	public void addOrReplaceRow(Row cp){
		// Rows with a null id are skipped, so every row added here has an id for later
		// comparisons.
		if(cp.getId() == null) return;
		int i = 0;
		for(i = 0;i< rows.size();i++){
			if(rows.get(i).getId().equals(cp.getId())){
				rows.set(i, cp);
				return;
			}
		}
		rows.add(cp);
	}
	
	/**
	 * 移除一个行
	 * @param name
	 */
	public void removeRow(String name){
		int i = 0;
		for(i = 0;i< rows.size();i++){
			// Removes only the first row whose id equals name.
			if(rows.get(i).getId().equals(name)){
				rows.remove(i);
				return;
			}
		}
	}
	
	private String uri;
	private String jsp;
	
	public String getXMLString(){
		// One tab matches the nesting under the root pages element written by Pages.getXMLString.
		return getXMLString("\t");
	}
	
	public String getXMLString(String tab){
		StringBuffer sb = new StringBuffer();
		sb.append(tab).append("<page"
						+Pages.prop("name",name)
						+Pages.prop("uri",uri)
						+Pages.prop("jsp",jsp)
						+Pages.prop("display-name",displayName)
						+Pages.prop("author",author)
						+Pages.prop("version",version)
						+">\r\n");
		// Children are written in a fixed order, scripts, then stylesheets, then rows, each one
		// tab deeper, whatever their order in the source XML.
		for(JavaScript j:js){
			sb.append(j.getXMLString(tab+"\t"));
		}
		
		for(Css j:css){
			sb.append(j.getXMLString(tab+"\t"));
		}
		
		for(Row p:rows){
			sb.append(p.getXMLString(tab+"\t"));
		}
		sb.append(tab).append("</page>\r\n");
		
		return sb.toString();
	}
}
