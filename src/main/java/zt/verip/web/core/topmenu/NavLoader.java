/*
 * Eagerly created singleton that keeps the admin and user navigation trees in memory, read in the
 * constructor from oms-nav-all.xml and oms-nav-user.xml under app.path/WEB-INF/configs. Handlers
 * change those trees in place and then call saveAll or saveUser to write the whole tree back. The
 * files are not reread here after construction.
 */
package zt.verip.web.core.topmenu;

import org.w3c.dom.Document;

import zt.verip.commons.util.IO;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;

/***
 * 导航条的加载器。 
*/
public final class NavLoader {
	private static NavLoader instance = new NavLoader();
	
	public static NavLoader getInstance() {
		return instance;
	}
	
	private NavLoader() {
		String path = Sys.get( "app.path" ) + "/WEB-INF/configs/oms-nav-all.xml";
		try {
			Document dom = XML.transformXmlToDom( path );
			all = new NavNode( dom.getDocumentElement() );
		}catch( Exception e ){
			all = new NavNode();
			all.setId( "root" );
			all.setName( "oms.nav.root.name" );
			all.setDisplay( "oms.nav.root.display" );
			all.setIcon( "oms.nav.root.icon" );
			all.setNodetype( "guide" );
			all.setStatus( "1" );
			all.setShoworder( 0 );
			all.setType( "" );
			all.setUrl( "" );
			//导航条对应的最上层就有一个root好了。跟root相关的xml文件。 
		}
		//user的信息 
		path = Sys.get( "app.path" ) + "/WEB-INF/configs/oms-nav-user.xml";
		try {
			Document dom = XML.transformXmlToDom( path );
			user = new NavNode( dom.getDocumentElement() );
		}catch( Exception e ){
			user = new NavNode();
			user.setId( "root" );
			user.setName( "oms.nav.root.name" );
			user.setDisplay( "oms.nav.root.display" );
			user.setIcon( "oms.nav.root.icon" );
			user.setNodetype( "guide" );
			user.setStatus( "1" );
			user.setShoworder( 0 );
			user.setType( "" );
			user.setUrl( "" );
			//导航条对应的最上层就有一个root好了。跟root相关的xml文件。 
		}
	}
	
	public void saveAll() {
		try {
			String path = Sys.get( "app.path" ) + "/WEB-INF/configs/oms-nav-all.xml";
			// The file is the XML declaration followed by the tree serialized with no indent,
			// written as utf-8.
			String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
			s += all.getXMLString( "" );
			IO.saveString( path , s , "utf-8" );
		}
		catch( Exception e ) {
			// Failures are rethrown unchecked, so callers see the error while the in-memory tree
			// keeps its changes.
			throw new RuntimeException( e );
		}
	}
	
	public void saveUser() {
		try {
			String path = Sys.get( "app.path" ) + "/WEB-INF/configs/oms-nav-user.xml";
			String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n";
			s += user.getXMLString( "" );
			IO.saveString( path , s , "utf-8" );
		}
		catch( Exception e ) {
			throw new RuntimeException( e );
		}
	}
	
	//管理员级别的菜单 
	private NavNode all = null;
	public NavNode getAll() {
		return all;
	}

	//用户级别的菜单。 
	private NavNode user = null;
	public NavNode getUser() {
		return user;
	}
}
