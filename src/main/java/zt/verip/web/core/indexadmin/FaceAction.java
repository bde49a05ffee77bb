/*
 * Front-page action with two views. index sets a request attribute, lets IndexFactory fill the
 * request, and forwards to index.jsp. page reads the id parameter, reduces it to a plain
 * identifier and passes it as pageid to page.jsp.
 */
package zt.verip.web.core.indexadmin;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.topmenu.IndexFactory;

/**
 * 首页工程
 */
@OMSAction(key = "index", module = "index", name = "/index", forwards = {
    @Forward(name = "index", type = ForwardType.FRONT_JSP, uri = "index.jsp"),
    @Forward(name = "page", type = ForwardType.FRONT_JSP, uri = "page.jsp"),
})
public class FaceAction {

   @OMSView(name="default")
    public String index(HttpServletRequest hr){
       hr.setAttribute("index_act", "act");
		IndexFactory.getInstance().execute(hr);
       return "index";
   }
   
   @OMSView()
   public String page(VeripRequestContext cs){
	   cs.act("page_act");
	   
	   String pageid  = cs.vg("id");
	   // A missing or empty id falls back to default_page.
	   if(pageid==null||"".equals(pageid)) pageid = "default_page"; 
	   // Any character outside 0-9, a-z, A-Z, '_' and '-' replaces the whole id. For example,
	   // "../x" becomes "default_page".
	   for(int i=0;i<pageid.length();i++){
		   char ch = pageid.charAt(i);
		   if(!((ch>='0' && ch<='9')||(ch>='a' && ch<='z')||(ch>='A' && ch<='Z')||(ch=='_' || ch=='-'))){
			   pageid = "default_page"; 
			   break;
		   }
	   }
	   
	   cs.add("pageid", pageid);
	   
	   return "page";
   }
}
