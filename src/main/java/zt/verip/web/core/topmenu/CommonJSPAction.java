/*
 * Turns the jsp request parameter into a page name, stores it as jsp_face and forwards to the
 * jspshow.jsp view.
 */
package zt.verip.web.core.topmenu;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

/***
 * 用于跳转到jsp。 
*/
@OMSAction(
	key = "omsface" ,
	module = "core" ,
	name = "/rawface" ,
	forwards = { 
		@Forward( name = "jsp" , type = ForwardType.PURE_URI , uri = "/WEB-INF/views/public/jspshow.jsp" ) ,}
)
public class CommonJSPAction {
	@OMSView( name = "default" )
	public String show( HttpServletRequest request ) {
		String jsp = Sys.v( request , "jsp" );
		if( jsp != null ) {
			// Repeated until no pair remains, because one pass can leave a new pair: ... becomes
			// .. and then a single dot.
			while( jsp.contains( ".." ) ) {
				jsp = jsp.replace( ".." , "." );//防止从上级目录访问。 
			}
		}
		else {
			jsp = "";
		}
		// An empty name stays empty; otherwise .jsp is added once, so page becomes page.jsp.
		if( !jsp.endsWith( ".jsp" ) && !"".equals( jsp ) ) {
			jsp += ".jsp";
		}
		request.setAttribute( "jsp_face" , jsp );
		return "jsp";
	}
}
