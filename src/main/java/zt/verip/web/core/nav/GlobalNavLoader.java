/*
 * Keeps one loader per nav id in a static map, each holding a GlobalNavNode tree read from an XML
 * file named after the id under WEB-INF/verip/globalnav in the app path. initAll loads every .xml
 * file in that directory and remembers the one flagged as system nav; getSys falls back to
 * promoting a loaded nav when none is flagged. setToSystem and save write flags and trees back to
 * the files, and removeNav also deletes the file. A loader whose file can't be read starts with a
 * generated root node instead.
 */
package zt.verip.web.core.nav;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Document;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;

public final class GlobalNavLoader {

	/**
	 * Maps a nav id to its loader. Entries are added by getInstance and removed by removeNav.
	 */
	private static HashMap<String, GlobalNavLoader> instance = new HashMap<String, GlobalNavLoader>();

	private GlobalNavNode nav = null;

	/**
	 * The loader whose nav is flagged as system nav; it stays null until initAll, setToSystem or
	 * getSys sets it.
	 */
	private static GlobalNavLoader sys = null;
	
	private String navid;
	
	/**
	 * Each file's exceptions are swallowed, so one bad file does not stop the rest from loading.
	 * If several files are flagged as system nav, the last one listed wins. A file named
	 * "main.xml" gives navid "main".
	 */
	public static void initAll(){
		
		File d = dir();
		if(d.isDirectory()){
			File[] fs = d.listFiles();
			for(File f :fs){
				try{
					String name = f.getName();
					if(name.toLowerCase().endsWith(".xml")){
						String navid = name.substring(0, name.lastIndexOf('.'));
						GlobalNavLoader gn = GlobalNavLoader.getInstance(navid);
						if(gn.getNav().getSystemnav()){
							sys = gn;
						}
					}
				}catch(Exception ex){}
				
			}
		}
	}

	public static GlobalNavLoader getInstance(String navid) {
		if (instance.containsKey(navid)) {
			return instance.get(navid);
		} else {
			// The second check under the class lock stops two callers that both missed the first
			// check from creating two loaders for one id.
			synchronized (GlobalNavLoader.class) {
				if (instance.containsKey(navid)) {
					return instance.get(navid);
				}
				GlobalNavLoader nav = new GlobalNavLoader( navid);
				instance.put(navid, nav);
				return nav;
			}
		}
	}
	
	/**
	 * The name argument is used only when the file can't be read, as both name and display of the
	 * new root.
	 */
	public static GlobalNavLoader getInstance(String navid, String name) {
		if (instance.containsKey(navid)) {
			return instance.get(navid);
		} else {
			synchronized (GlobalNavLoader.class) {
				if (instance.containsKey(navid)) {
					return instance.get(navid);
				}
				GlobalNavLoader nav = new GlobalNavLoader( navid, name);
				instance.put(navid, nav);
				return nav;
			}
		}
	}

	/**
	 * Gathers the root node of every loaded nav and sorts the roots by GlobalNavNode's natural
	 * ordering.
	 */
	public static DataList<GlobalNavNode> getList(){
		DataList<GlobalNavNode> nn = new DataList<GlobalNavNode>();
		Collection<GlobalNavLoader> lds = instance.values();
		for(GlobalNavLoader l : lds){
			nn.add( l.getNav() );
		}
		Collections.sort( nn);
		return nn;
	}
	private GlobalNavLoader(String navid) {
		this.navid = navid;
		String path = this.path();
		try {
			Document dom = XML.transformXmlToDom(path);
			nav = new GlobalNavNode(dom.getDocumentElement());
		} catch (Exception e) {
			// no readable file: start with an empty root node
			nav = new GlobalNavNode();
			// For navid "main", the generated root id is "root_main", and the name and display
			// keys end with ".main".
			nav.setId("root_" + navid);
			nav.setName("verip.nav.root.name." + navid);
			nav.setDisplay("verip.nav.root.display." + navid);
			nav.setIcon("verip.nav.root.icon");
			nav.setNodetype("guide");
			nav.setStatus("1");
			nav.setShoworder(0);
			nav.setType("link");
			nav.setUrl("");
		}
	}
	
	private GlobalNavLoader(String navid, String name) {
		this.navid = navid;
		String path = this.path();
		try {
			Document dom = XML.transformXmlToDom(path);
			nav = new GlobalNavNode(dom.getDocumentElement());
		} catch (Exception e) {
			nav = new GlobalNavNode();
			nav.setId("root_" + navid);
			nav.setName(name);
			nav.setDisplay(name);
			nav.setIcon("verip.nav.root.icon");
			nav.setNodetype("guide");
			nav.setStatus("1");
			nav.setShoworder(0);
			nav.setType("link");
			nav.setUrl("");
		}
	}

	/**
	 * Creates the directory on first use so that listing and saving have a target.
	 */
	static File dir(){
		File f = new File(Sys.get("app.path") + "/WEB-INF/verip/globalnav");
		if(!f.exists() || !f.isDirectory()) {
			f.mkdirs();
		}
		return f;
	}
	
	/**
	 * Canonicalizing rejects a navid that resolves outside the directory; for example, "../x"
	 * leads to the parent directory and throws IllegalArgumentException.
	 */
	String path(){
		File d = dir();
		File f = new File(d, navid + ".xml");
		try {
			String base = d.getCanonicalPath() + File.separator;
			if (!f.getCanonicalPath().startsWith(base)) {
				throw new IllegalArgumentException("invalid navid: " + navid);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("invalid navid: " + navid, e);
		}
		return Sys.get("app.path") + "/WEB-INF/verip/globalnav/" + navid + ".xml";
	}
	
	/**
	 * Writes a UTF-8 XML declaration followed by the serialized tree, and any failure is rethrown
	 * as IllegalStateException with the cause attached.
	 */
	public synchronized void save(){
		try{
			String path = this.path();
			String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
			s += (nav.getXMLString(""));
			IO.saveString(path, s, "utf-8");
		}catch(Exception e){
			throw new IllegalStateException("unable to save nav: " + navid, e);
		}
	}

	public GlobalNavNode getNav() {
		return nav;
	}
	
	/**
	 * Removes the loader and deletes its file. If the removed nav was the system nav, sys is
	 * cleared and getSys promotes another loaded nav. Exceptions from that promotion are ignored.
	 */
	public static synchronized void removeNav(String key){
		if( instance.containsKey(key)){
			GlobalNavLoader nv = instance.remove(key);
			nv.delete();
			try{
				if( nv.getNav().getSystemnav()){
					GlobalNavLoader.sys = null;
					getSys();
				}
			}catch(Exception ex){}
		}
	}
	
	/**
	 * The key is compared with each nav's root id, not with the map key. Every loaded nav is
	 * saved, so each file is rewritten. With no match, every flag is cleared but sys keeps its old
	 * value.
	 */
	public static synchronized void setToSystem(String key){
		Collection<GlobalNavLoader> nvs = instance.values();
		for(GlobalNavLoader l : nvs){
			if( key.equals( l.getNav().getRootId())){
				l.getNav().setSystemnav( true);
				sys = l;
			}else{
				l.getNav().setSystemnav( false);
			}
			
			l.save();
		}
	}
	/**
	 * Failures, including an invalid navid thrown by path, are ignored.
	 */
	private void delete(){
		try{
			File f = new File(this.path());
			f.delete();
		}catch(Exception ex){
			
		}
	}
	
	public static boolean contain(String key){
		return instance.containsKey(key);
	}
	
	/**
	 * The promoted nav is the first in HashMap iteration order, which is not tied to load order.
	 * setToSystem takes the same class lock, which is reentrant here.
	 */
	public static GlobalNavLoader getSys() {
		if(sys == null){
			synchronized (GlobalNavLoader.class) {
				// no system nav chosen yet: promote the first loaded one
				if( instance.size() > 0){
					Collection<GlobalNavLoader> ks = instance.values();
					Iterator iter = ks.iterator();
					if( iter.hasNext()){
						GlobalNavLoader l = (GlobalNavLoader)iter.next();
						setToSystem(l.getNav().getRootId());
						return l;
					}
				}
			}
		}
		return sys;
	}
	
	
}
