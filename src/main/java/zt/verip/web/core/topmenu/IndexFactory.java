/*
 * Lazily created singleton. On creation it instantiates the classes named in the index.setters
 * setting, and execute then passes a request to each of them in listed order.
 */
package zt.verip.web.core.topmenu;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.Sys;

//获取首页模板对象的工厂。 
public class IndexFactory {
	public static IndexFactory instance = null;
	private List< IndexSetter > setters = new ArrayList< IndexSetter >();
	
	public static IndexFactory getInstance() {
		if( instance == null ) {
			instance = new IndexFactory();
		}
		return instance;
	}
	
	private IndexFactory() {
		load();
	}
	//调用执行。 
	public void execute( HttpServletRequest request ) {
		// The try wraps the whole loop, so an exception from one setter skips the setters after
		// it.
		try {
			for( IndexSetter i : setters ) {
				i.setIndexObjects( request );
			}
		}
		catch( Exception e ) {
			e.printStackTrace();
		}
	}
	//加载各个业务需要加载的面板导航条。 
	private void load() {
		// Names are split on commas only, so a name with a leading space fails to load and is
		// skipped without notice.
		String iss = Sys.SC( "index.setters" );
		if( iss != null ) {
			String[] isa = iss.split( "," );
			for( String c : isa ) {
				try {
					setters.add( (IndexSetter)Class.forName( c ).newInstance() );
				}
				catch( Exception e ) {
					
				}
			}
		}
	}
}
