package zt.verip.web.core.page;

import java.io.File;
import java.util.Collection;
import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLNode;
import zt.verip.generator.ZTIOHelper;
import zt.verip.web.core.Sys;

/**
 * 页面配置集合
 *
 */
public class Pages
extends XMLNode{

	private static final long serialVersionUID = 3651125032107994302L;

	/**
	 * Keyed by page name; a Hashtable, so single calls are synchronized, but iterating values() is
	 * not.
	 */
	private Hashtable<String,Page> pages = new Hashtable<String,Page>();
	
	private static Pages instance = new Pages();
	
	public static Pages getInstance(){
		return instance;
	}
	
	public Collection<Page> listPages(){
		return pages.values();
	}

	private Pages(){}
	
	private Pages(Node node){
		super(node);
		parse();
	}
	
	/**
	 * Pages with the same name collapse to the last one read.
	 */
	protected void parse(){
		if (node == null)
			return;
		Node[] nodes = selectNodes("page");
		if (nodes != null) {
			for (Node n : nodes) {
				Page p = new Page(n);
				if(p.isValid() && p.getName() != null && !"".equals(p.getName()))
					pages.put(p.getName(), p);
			}
		}
	}
	
	/**
	 * 保存所有页面配置数据
	 */
	public synchronized void saveAll(){
		// Write failures are rethrown unchecked, so the caller can tell the file was not saved.
		try {
			String path = Sys.get("app.path") + "/WEB-INF/configs/oms-web-pages.xml";
			ZTIOHelper.saveString(path, this.getXMLString());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * 加载所有页面
	 */
	public void loadAll(){
		try{
		// Cleared first, so a missing file or a parse error leaves no pages loaded.
		pages.clear();
		
		String path = Sys.get("app.path") + "/WEB-INF/configs/oms-web-pages.xml";
		
		File file = new File(path);
		if(file.exists() && file.isFile()){
			Document doc = XML.transformXMLToDom(file);
			node = doc.getDocumentElement();
			parse();
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 将一个页面添加进入集合中
	 * @param page
	 */
	public void addPage(Page page){
		// Only valid pages with a non-empty name are accepted; any other page is ignored.
		if(page != null && page.isValid() && page.getName()!=null&&!"".equals(page.getName()))
			pages.put(page.getName(), page);
	}
	
	/**
	 * 根据名称获得一个页面数据
	 * @param name
	 * @return
	 */
	public Page getPage(String name){
		if(pages.containsKey(name))
			return pages.get(name);
		else
			return null;
	}
	
	/**
	 * 移除一个页面数据
	 * @param name
	 */
	public void removePage(String name){
		pages.remove(name);
	}
	
	/**
	 * 获得集合中所有页面数据
	 * @return
	 */
	public Collection<Page> getPages(){
		return pages.values();
	}
	
	/**
	 * 将所有页面数据输出为XML格式字符串，用于保存
	 * @return
	 */
	public String getXMLString(){
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n");
		sb.append("<pages>\r\n");
		Collection<Page> ps = pages.values();
		// Pages come out in Hashtable order, not file order, so a saved file may reorder them.
		for(Page p: ps){
			sb.append(p.getXMLString());
		}
		sb.append("</pages>\r\n");

		return sb.toString();
	}
	
	/**
	 * Returns an empty string for a null or empty value, so the attribute is left out. Otherwise
	 * the value is escaped, so a&b is written as name="a&amp;b".
	 */
	public static String prop(String name,String value){
		if(name == null || "".equals(name)||value==null||"".equals(value))return "";
		// 转义属性值中的XML特殊字符
		String escaped = value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
		return " " +name+"=" + "\""+escaped+"\"";
	}
}
