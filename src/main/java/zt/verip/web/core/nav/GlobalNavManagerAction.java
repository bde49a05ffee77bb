/*
 * Admin web actions for viewing and editing the navigation trees held by GlobalNavLoader. The list
 * views put either one nav or the list of all navs into the context for a JSP. The XML endpoints
 * create, remove and set the default nav, or edit single nodes, then save and report a code
 * through Sys.setXML: 200 on success and 405 on any exception. Node actions find their target by
 * walking a colon-separated path from the root, taking the second comma-separated field of each
 * segment after the first as the guide id.
 */
package zt.verip.web.core.nav;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(key = "core" , module="core", name = "/globalnav", forwards = {
		@Forward(type = ForwardType.ADMIN_JSP, name = "globalnav", uri = "globalnav.jsp"),
		@Forward(type = ForwardType.ADMIN_JSP, name = "globalnaveappui", uri = "globalnaveappui.jsp"),
})
public class GlobalNavManagerAction {

	@OMSView(csrf=false)
	public String navxml(VeripRequestContext ctx) {
		String s = "";
		try {
			String navid = ctx.vg("navid");
			if (GlobalNavLoader.contain(navid)) {
				GlobalNavLoader nav = GlobalNavLoader.getInstance(navid);
				s = nav.getNav().getXMLString("");
			}

		} catch (Exception ex) {
		}
		ctx.setx(200, s);
		return "xml";
	}
	
	@OMSView(csrf=false)
	public String eappuilist(VeripRequestContext ctx) {
		ctx.checkLoginForwardInner();
		ctx.checkRolesForwardInner("admin,root");
		ctx.act("eui_globalnav");
		String navid = ctx.g("navid");
		// With a navid, getInstance creates and caches a loader even for an id with no file, which
		// falls back to a generated root.
		if(navid != null && !"".equals(navid)){
			GlobalNavNode nn = GlobalNavLoader.getInstance( navid).getNav();
			ctx.add( "nav",   nn);
			
			ctx.add("hasnav", 1);
		}else{
			ctx.add("list", GlobalNavLoader.getList());
			
			ctx.add("hasnav", 0);
		}
		return "globalnaveappui";
	}
	
	@OMSView(name="default")
	public String list(VeripRequestContext ctx) {
		ctx.checkLoginForwardInner();
		ctx.checkRolesForwardInner("admin,root");
		String navid = ctx.g("navid");
		if(navid != null && !"".equals(navid)){
			GlobalNavNode nn = GlobalNavLoader.getInstance( navid).getNav();
			ctx.add( "nav",   nn);
			
			ctx.add("hasnav", 1);
		}else{
			ctx.add("list", GlobalNavLoader.getList());
			
			ctx.add("hasnav", 0);
		}
		return "globalnav";
	}

	@OMSView
	public String create(HttpServletRequest request, VeripRequestContext ctx){
		try {
			ctx.checkLoginForwardInner();
			ctx.checkRolesForwardInner("admin,root");

			// The navid comes from Sys.v on the request, while the name comes from ctx.vg.
			String navid = Sys.v(request, "navid");
			String name = ctx.vg("name");
		
			// An empty or already loaded id throws, so the response is 405.
			if(navid == null || "".equals(navid)){
				throw new Exception();
			}
	
			if( GlobalNavLoader.contain( navid)){
				throw new Exception();
			}
			
			// Registers the new loader with name as the fallback root name, then save writes its
			// XML file.
			GlobalNavLoader l = GlobalNavLoader.getInstance(navid, name);
			l.save();
			Sys.setXML(request, 200);
		} catch (Exception e) {
			Sys.setXML( request, 405);
			e.printStackTrace();
		}
		return "xml";
	}
	
	@OMSView
	public String removenav(HttpServletRequest request, VeripRequestContext ctx){
		try {
			ctx.checkLoginForwardInner();
			ctx.checkRolesForwardInner("admin,root");

			String navid = Sys.v(request, "navid");
			
			// An unknown navid leaves removeNav with nothing to do, and the response is still 200.
			GlobalNavLoader.removeNav( navid);
			Sys.setXML(request, 200);
		} catch (Exception e) {
			Sys.setXML( request, 405);
			e.printStackTrace();
		}
		return "xml";
	}
	
	@OMSView
	public String settodefault(HttpServletRequest request, VeripRequestContext ctx){
		try {
			ctx.checkLoginForwardInner();
			ctx.checkRolesForwardInner("admin,root");

			String navid = Sys.v(request, "navid");
			
			// Compared against each nav's root id inside setToSystem, not against map keys.
			GlobalNavLoader.setToSystem( navid);
			Sys.setXML(request, 200);
		} catch (Exception e) {
			Sys.setXML( request, 405);
			e.printStackTrace();
		}
		return "xml";
	}
	
	@OMSView
	public String update(HttpServletRequest request, VeripRequestContext ctx) {
		try {
			ctx.checkLoginForwardInner();
			ctx.checkRolesForwardInner("admin,root");

			String navid = Sys.v(request, "navid");

			String path = Sys.v(request, "path");
			// Example: path "root:x,a:x,b" splits into ["root", "x,a", "x,b"]. The loop below
			// skips index 0 and follows guide "a", then "b".
			String[] ps = path.split(":");

			// The request fields are mapped onto a fresh node, and copytome then copies them into
			// the node found by the path.
			GlobalNavNode n = Sys.mappingx(request, GlobalNavNode.class);
			GlobalNavNode nn = GlobalNavLoader.getInstance( navid).getNav();
			// walk down the path; the second field of each segment is the guide id
			for (int i = 1; i < ps.length; i++) {
				String[] np = ps[i].split(",");
				nn = nn.findGuide(np[1]);
				if (nn == null) {
					break;
				}
			}
			
			// If the path matches no node, nothing changes, but the nav is still saved and the
			// response is 200.
			if(nn != null){
				
				nn.copytome(n);

			}
			
			GlobalNavLoader.getInstance(navid).save();

			Sys.setXML(request, 200);
			return "xml";
		} catch (Exception e) {
			Sys.setXML(request, 405);
			e.printStackTrace();
		}
		return "xml";

	}

	@OMSView
	public String add(HttpServletRequest request, VeripRequestContext ctx) {
		try {
			ctx.checkLoginForwardInner();
			ctx.checkRolesForwardInner("admin,root");

			String navid = Sys.v(request, "navid");

			String path = Sys.v(request, "path");
			String[] ps = path.split(":");

			GlobalNavNode n = Sys.mappingx(request, GlobalNavNode.class);
			GlobalNavNode nn =GlobalNavLoader.getInstance( navid).getNav();
			for (int i = 1; i < ps.length; i++) {
				String[] np = ps[i].split(",");
				nn = nn.findGuide(np[1]);
				if (nn == null) {
					break;
				}
			}
			if (nn != null) {
				n.setParent(nn);
				// only add when no sub node with the same id exists
				boolean flag = false;
				// Ids are compared with equals, so n's id must be non-null. A duplicate is
				// silently skipped and still answers 200.
				for (int i = 0; i < nn.getSubnodes().size(); i++) {
					if (n.getId().equals(nn.getSubnodes().get(i).getId())) {
						flag = true;
					}
				}
				if (!flag) {
					nn.getSubnodes().add(n);
				}
			}
			
			GlobalNavLoader.getInstance(navid).save();
			
			Sys.setXML(request, 200);
			return "xml";
		} catch (Exception e) {
			Sys.setXML(request, 405);
			e.printStackTrace();
		}
		return "xml";

	}

	@OMSView(csrf=false)
	public String loadnode(HttpServletRequest request, VeripRequestContext ctx) {
		try {
			ctx.checkLoginForwardInner();
			ctx.checkRolesForwardInner("admin,root");
		
			String navid = Sys.v(request, "navid");
			String path = Sys.v(request, "path");
			String[] ps = path.split(":");

			GlobalNavNode nn = null;

			nn = GlobalNavLoader.getInstance(navid).getNav();

			for (int i = 1; i < ps.length; i++) {
				String[] np = ps[i].split(",");
				nn = nn.findGuide(np[1]);
				if (nn == null) {
					break;
				}
			}
			if (nn != null) {
				// Wraps the node's edit XML in a status-200 envelope. An unmatched path answers
				// 400 and an exception answers 401.
				request.setAttribute("xml", "<c><cc>200</cc><v>" + nn.toEditXML() + "</v></c>");
				return "xml";
			} else {
				Sys.setXML(request, 400);
				return "xml";
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			Sys.setXML(request, 401);
		}
		return "xml";

	}

	@OMSView
	public String remove(HttpServletRequest request, VeripRequestContext ctx){
		try {
			ctx.checkLoginForwardInner();
			ctx.checkRolesForwardInner("admin,root");
		
			String navid = Sys.v(request, "navid");
			String path = Sys.v(request, "path");
			String[] ps = path.split(":");

			GlobalNavNode nu =  GlobalNavLoader.getInstance(navid).getNav();

			// walk down the path and detach the last node from its parent
			for (int i = 1; i < ps.length; i++) {
				String[] np = ps[i].split(",");
				// Remembers the parent before stepping down so that the final node can be removed
				// from its list.
				GlobalNavNode p = nu;

			
				nu = nu.findGuide(np[1]);

				if(nu!=null){
					// Only the node named by the last segment is removed; a path made only of the
					// root segment removes nothing.
					if (i == ps.length-1) {
						p.getSubnodes().remove(nu);
					}
				}else{
					break;
				}
			}
			
			GlobalNavLoader.getInstance(navid).save();
			Sys.setXML(request, 200);
			return "xml";
		} catch (Exception e) {
			Sys.setXML(request, 405);
			e.printStackTrace();
		}
		return "xml";
		

	}
}
