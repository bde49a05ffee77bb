/*
 * Groups URLNodes under an id and a name. A group built from XML turns each "url" child into an
 * XMLURLNode. A group built from a URLGroup annotation starts empty and is filled through addAll.
 * Nodes can be found by id, by url or by a semicolon path, and getContextedNode builds a new group
 * that keeps only the nodes the request context is allowed to see.
 */
package zt.verip.web.core.nav;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

import zt.verip.commons.util.XMLNode;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.URLGroup;

public class URLGroupNode extends XMLNode{
	
	private static final long serialVersionUID = 295616322535854327L;
	private String id;
	private String name;
	
	private List<URLNode> urls = new ArrayList<URLNode>();
	
	public URLGroupNode(Node n){
		super(n);
		parse();
	}
	
	/**
	 * Only id and name come from the annotation, so urls stays empty until addAll is called.
	 */
	public URLGroupNode(URLGroup g){
		this.id = g.id();
		this.name = g.name();
	}
	
	public URLGroupNode(){
		super();
	}
	
	protected void parse(){
		if(node==null)return;
		id = getAttribute("id");
		name = getAttribute("name");
		Node[] ns = selectNodes("url");
		if(ns!=null)for(Node n : ns){
			urls.add(new XMLURLNode(n));
		}
	}
	
	
	/**
	 * Searches the top-level nodes only. id must be non-null.
	 */
	public URLNode findNode(String id){
		List<URLNode> u = getUrls();
		for(URLNode n : u){
			if(id.equals(n.getId()))return n;
		}
		return null;
	}
	
	
	public URLNode findNodeByURL(String url){
		if(url==null)return null;
		List<URLNode> u = getUrls();
		for(URLNode n : u){
			if(url.equals(n.getUrl()))return n;
		}
		return null;
	}
	
	public static URLNode findInNode(URLNode u,String id){
		List<URLNode> us = u.getSubNodes();
		for(URLNode n : us){
			if(id.equals(n.getId()))return n;
		}
		return null;
	}
	
	/**
	 * For "a;b;c", finds top-level "a", then child "b" among a's sub nodes, then "c" among b's.
	 * The result is null as soon as any step misses.
	 */
	public URLNode findNodePath(String path){
		String[] ps = path.split(";");
		URLNode n = findNode(ps[0]);
		int i = 1;
		while(n!=null&&i<ps.length){
			n = findInNode(n,ps[i]);
			i++;
		}
		return n;
	}

	public List<URLNode> getUrls() {
		return urls;
	}

	public int getUrlCount(){
		return urls.size();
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
	
	public void addAll(List<URLNode> newUrls){
		urls.addAll(newUrls);
	}

	/**
	 * The new group holds the same URLNode objects that filter returns, not copies of them.
	 */
	public URLGroupNode getContextedNode(VeripRequestContext ctx) {
		URLGroupNode g = new URLGroupNode();
		g.id = id;
		g.name = name;
		
		g.urls.addAll(filter(ctx));
		
		return g;
	}

	/**
	 * A node without allowroles is kept if it needs no login, or if the user is logged in and
	 * either no forbidroles are set or hasRole is false for them. A node with allowroles also
	 * needs a login and a true hasRole for them. If an exception occurs, the nodes collected so
	 * far are returned.
	 */
	public List<URLNode> filter(VeripRequestContext ctx) {
		List<URLNode> nlist = new ArrayList<URLNode>();
		try{
			boolean login = ctx.isLogin();
			for(URLNode u: urls){
				if(u.getAllowroles()==null||"".equals(u.getAllowroles())){
					//没有设置宿主角色
					if(u.isLogin()){
						//需要登陆
						if(login){
							//已登陆
							if(u.getForbidroles()==null||"".equals(u.getForbidroles())){
								//没有设置禁止角色
								nlist.add(u);
							}else{
								if(login&&!ctx.hasRole(u.getForbidroles())){
									nlist.add(u);
								}
							}
						}
					}else{
						//不需要登陆
						nlist.add(u);
					}
				}else{
					//设置了宿主角色
					if(login&&ctx.hasRole(u.getAllowroles())){
						if(u.getForbidroles()==null||"".equals(u.getForbidroles())){
							//没有设置禁止角色
							nlist.add(u);
						}else{
							if(login&&!ctx.hasRole(u.getForbidroles())){
								nlist.add(u);
							}
						}
					}
				}
			}
		}catch(Exception e){
			
		}
		return nlist;
	}

}
