/*
 * Builds and holds a tree of menu entries from MenuNode or SiteMenuNode annotation data. buildTree
 * takes entries whose pid is "root" as top-level nodes, and findSubs then recursively attaches
 * every entry whose pid equals a node's id. Each attach goes through addSubMenu, which sets the
 * parent link and re-sorts the children by order. Those parent links feed getPath, which joins
 * module and id up the ancestor chain, and getShowFlag reads a config integer keyed by that path.
 * Nodes compare by their order field alone.
 */
package zt.verip.web.core.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.DataList;
import zt.verip.web.core.annotation.MenuNode;
import zt.verip.web.core.annotation.MenuNodes;
import zt.verip.web.core.annotation.Module;
import zt.verip.web.core.annotation.SiteMenuNode;
import zt.verip.web.core.annotation.SiteMenuNodes;

public class LabelNode implements Comparable<LabelNode> {
	
	/**
	 * Children are re-sorted ascending by order after every add, so readers always see them in
	 * that order.
	 */
	List<LabelNode> subMenus = new ArrayList<LabelNode>();
	
	private LabelNode parent = null;
	
	public LabelNode getParent() {
		return parent;
	}

	public void setParent(LabelNode parent) {
		this.parent = parent;
	}

	/**
	 * Collections.sort is stable, so children with equal order stay in insertion order.
	 */
	public void addSubMenu(LabelNode ln){
		this.subMenus.add(ln);
		ln.setParent(this);
		Collections.sort( this.subMenus);
	}
	
	public void addSubMenus(List<LabelNode> ms ){
		this.subMenus.addAll( ms);
		for(LabelNode ln : ms){
			ln.setParent(this);
		}
		Collections.sort( this.subMenus);
	}
	
	/**
	 * Merges incoming nodes by module. A node whose module equals that of an existing child is
	 * added under that child, and under every such child if several match, so its parent ends as
	 * the last match. A node with no match becomes a direct child. getModule must not return null
	 * for incoming nodes.
	 */
	public void addSubMenuTree(List<LabelNode> ms ){
		for(LabelNode ln : ms){
			boolean flag = false;
			for(LabelNode p : this.subMenus){
				if( ln.getModule().equals(p.getModule())){
					p.addSubMenu(ln);
					flag = true;
				}
			}
			if( !flag){
				this.subMenus.add(ln);
				ln.setParent(this);
				Collections.sort( this.subMenus);
			}
		}
	}
	
	/**
	 * Copies the current children into a new DataList in sorted order and sets the total record
	 * count to the number of children.
	 */
	public DataList getSubNodes(){
		DataList list = new DataList();
		list.addAll( this.subMenus);
		list.setTotalRecord( list.size());
		return list;
	}

	public LabelNode() {
	}

	public LabelNode(String id, String name, String url, int type) {
		super();
		this.id = id;
		this.name = name;
		this.url = url;
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Sort key used by compareTo; lower values come first.
	 */
	int order = 0;

	private String id;

	private String name;

	private String url;

	private int type;

	private String module;
	
	private String description ;

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Defaults to "block" until a fromConfig method or a setter replaces it.
	 */
	private String display = "block";

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}
	
	/**
	 * The key is the path plus ".menu.showflag", for example "core__a____core__b.menu.showflag". A
	 * missing key yields the default 0, and so does any exception.
	 */
	public int getShowFlag(){
		try{
			String scId = this.getPath() + ".menu.showflag";
			return SystemConfig.getInstance().getInt(scId, 0);
		}catch(Exception e){
			return 0;
		}
	}

	/**
	 * Example: a node with module "core" and id "b", under a parent with module "core" and id "a",
	 * starts as "core__b". The loop then prepends the parent, giving "core__a____core__b".
	 */
	public String getPath() {
		String p = this.module + "__" + this.id;

		// prepend each ancestor as "module__id____"
		LabelNode pa = this.parent;
		while (pa != null) {
			p = pa.getModule() + "__" + pa.getId() + "____" + p;
			pa = pa.parent;
		}
		return p;
	}

	/**
	 * Copies every attribute from the annotation; the module comes from the Module annotation's
	 * name.
	 */
	public static LabelNode fromConfig(MenuNode node, Module m) {
		LabelNode ln = new LabelNode();
		ln.setId(node.id());
		ln.setName(node.name());
		ln.setType(node.type());
		ln.setUrl(node.url());
		ln.setDescription( node.description());
		ln.setOrder(node.order());
		ln.setModule(m.name());
		ln.setDisplay( node.display());
		return ln;
	}
	
	public static LabelNode fromConfig(SiteMenuNode node, Module m) {
		LabelNode ln = new LabelNode();
		ln.setId(node.id());
		ln.setName(node.name());
		ln.setType(node.type());
		ln.setUrl(node.url());
		ln.setDescription( node.description());
		ln.setOrder(node.order());
		ln.setModule(m.name());
		ln.setDisplay( node.display());
		return ln;
	}

	/**
	 * Same as the Module variant, but the module name is given directly as a string.
	 */
	public static LabelNode fromConfig(MenuNode node, String m) {
		LabelNode ln = new LabelNode();
		ln.setId(node.id());
		ln.setName(node.name());
		ln.setType(node.type());
		ln.setUrl(node.url());
		ln.setDescription( node.description());
		ln.setOrder(node.order());
		ln.setModule(m);
		ln.setDisplay( node.display());
		return ln;
	}
	
	public static LabelNode fromConfig(SiteMenuNode node, String m) {
		LabelNode ln = new LabelNode();
		ln.setId(node.id());
		ln.setName(node.name());
		ln.setType(node.type());
		ln.setUrl(node.url());
		ln.setDescription( node.description());
		ln.setOrder(node.order());
		ln.setModule(m);
		ln.setDisplay( node.display());
		return ln;
	}

	/**
	 * Only entries with pid "root" start a tree, and entries whose pid chain never reaches root
	 * are left out. The pid links must form a tree, because an entry that points back to one of
	 * its own ancestors would recurse without end.
	 */
	public static List<LabelNode> buildTree(MenuNodes nodes, Module mc) {
		List<LabelNode> ret = new ArrayList<LabelNode>();
		for(MenuNode m  : nodes.menus()){
			if( "root".equals( m.pid())){
				LabelNode l = LabelNode.fromConfig(m, mc);
				ret.add( l);
				
				findSubs(l , nodes, mc);
			}
		}
		
		return ret;
	}
	
	public static List<LabelNode> buildTree(SiteMenuNodes nodes, Module mc) {
		List<LabelNode> ret = new ArrayList<LabelNode>();
		for(SiteMenuNode m  : nodes.menus()){
			if( "root".equals( m.pid())){
				LabelNode l = LabelNode.fromConfig(m, mc);
				ret.add( l);
				
				findSubs(l , nodes, mc);
			}
		}
		
		return ret;
	}
	
	/**
	 * The module name for every node comes from the nodes' own module attribute.
	 */
	public static List<LabelNode> buildTree(MenuNodes nodes) {
		List<LabelNode> ret = new ArrayList<LabelNode>();
		for(MenuNode m  : nodes.menus()){
			if( "root".equals( m.pid())){
				LabelNode l = LabelNode.fromConfig(m, nodes.module());
				ret.add( l);
				
				findSubs(l , nodes, nodes.module());
			}
		}
		
		return ret;
	}
	
	public static List<LabelNode> buildTree(SiteMenuNodes nodes) {
		List<LabelNode> ret = new ArrayList<LabelNode>();
		for(SiteMenuNode m  : nodes.menus()){
			if( "root".equals( m.pid())){
				LabelNode l = LabelNode.fromConfig(m, nodes.module());
				ret.add( l);
				
				findSubs(l , nodes, nodes.module());
			}
		}
		
		return ret;
	}

	/**
	 * Scans the full entry list once per attached node, and p's id must be non-null. The same
	 * pattern repeats in the three overloads below.
	 */
	private static void findSubs(LabelNode p, SiteMenuNodes nodes, String mc) {
		for(SiteMenuNode m : nodes.menus()){
			
			if( p.id.equals( m.pid())){
				LabelNode l = LabelNode.fromConfig(m, mc);
				p.addSubMenu(l);
				findSubs(l, nodes, mc);
			}
		}
		
	}
	
	private static void findSubs(LabelNode p, MenuNodes nodes, String mc) {
		for(MenuNode m : nodes.menus()){
			
			if( p.id.equals( m.pid())){
				LabelNode l = LabelNode.fromConfig(m, mc);
				p.addSubMenu(l);
				findSubs(l, nodes, mc);
			}
		}
		
	}
	
	private static void findSubs(LabelNode p, SiteMenuNodes nodes, Module mc) {
		for(SiteMenuNode m : nodes.menus()){
			
			if( p.id.equals( m.pid())){
				LabelNode l = LabelNode.fromConfig(m, mc);
				p.addSubMenu(l);
				findSubs(l, nodes, mc);
			}
		}
		
	}
	
	private static void findSubs(LabelNode p, MenuNodes nodes, Module mc) {
		for(MenuNode m : nodes.menus()){
			
			if( p.id.equals( m.pid())){
				LabelNode l = LabelNode.fromConfig(m, mc);
				p.addSubMenu(l);
				findSubs(l, nodes, mc);
			}
		}
		
	}

	/**
	 * Subtracts the orders, so order 1 against 5 gives -4 and the order-1 node sorts first.
	 */
	@Override
	public int compareTo(LabelNode o) {
		return this.order - o.order;
	}

}
