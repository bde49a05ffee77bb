/*
 * Builds HTML documentation from the runtime's registered modules, actions, views and HTTP service
 * endpoints, plus the Comment annotations on their implementing classes and methods. The public
 * entry points gather nodes and then walk down one of two paths: module, then action, then view,
 * or endpoint, then service. Each level concatenates its own block and calls the level below.
 * Separately, the genIndex methods build a numbered table of contents whose links target the named
 * anchors (module_, action_, view_, endpoint_, service_) written by the content methods, so the
 * two anchor formats must stay in step. The content builders catch any Throwable, so a failure
 * yields partial or empty HTML instead of an exception.
 */
package zt.verip.web.core.vdoc;

import java.util.Collections;
import java.util.List;

import zt.verip.commons.ZT;
import zt.verip.commons.annotation.Comment;
import zt.verip.commons.core.DataList;
import zt.verip.commons.util.XML;
import zt.verip.commons.webservice.WebServiceParameter;
import zt.verip.web.core.AbstractModuleConfig;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ActionFactory;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;
import zt.verip.web.core.service.HTTPServiceEndPointNode;
import zt.verip.web.core.service.HTTPServiceFactory;
import zt.verip.web.core.service.HTTPServiceNode;

/**
 * 根据模块、Action、View及HTTP服务的定义和Comment注解生成HTML格式的文档。
 * */
public final class VDocGenerator {
	
	/**
	 * Module ids that make up the core set: getCoreDoc documents exactly these, and getUserDoc
	 * excludes them. An id with no registered module is dropped later by the null check in
	 * getModulesDoc.
	 */
	static final String[] cores = new String[]{"core","veripdm","user","zsuser","app","index","eappui","muser","musercloudconnector","cloudconnector"};
	
	public static String getCoreDoc(){
		return getModulesDoc(cores);
	}
	
	/**
	 * Documents every registered module whose id is not in cores, by copying the module map's
	 * keys, removing each core id and passing what remains to getModulesDoc.
	 */
	public static String getUserDoc(){
		DataList<String> all = new DataList<String>();
		all.addAll(OmsContext.getContext().getModules().keySet());
		for(String s:cores){
			// Each removal is guarded on its own, so an error removing one id does not stop the
			// remaining ids from being removed.
			try{all.remove(s);}catch(Throwable tx){}
		}
		String[] apps = new String[all.size()];
		all.toArray(apps);
		return getModulesDoc(apps);
	}
	
	/**
	 * Output order is the numbered index, then a summary group linking every module, then each
	 * module's full document. Ids are sorted before numbering, so index numbers follow sorted id
	 * order; for example, {"user","app"} gives app = 1 and user = 2.
	 */
	public static String getModulesDoc(String[] appNames){
		StringBuffer sb = new StringBuffer();
		try{

			String s = "";
			StringBuffer ct = new StringBuffer();
			DataList<String> apps = new DataList<String>();
			// Names with no registered module are dropped here, so they vanish from the count, the
			// index and the content alike.
			for(String a:appNames){
				if(OmsContext.getContext().getModule(a)!=null)
					apps.add(a);
			}
			Collections.sort(apps);
			String idx = "";
			s += "<div class=\"vdocgroup vdocmodulesgroup vdocmodulesbasic\">";
			// The heading count is taken after filtering, so it counts only modules that were
			// found.
			s += subtitle(Sys.msg("verip.vdoc.modules.basic")+"  "+apps.size(),true);
			s += "<div class=\"vdocitems\">";
			int c = 1;
			for(String app:apps){
				AbstractModuleConfig a = OmsContext.getContext().getModule(app);
				s += itemLineHTML(app, "<a href=\"#module_"+app+"\">" + Sys.msg(a.getName())+"</a>");
				ct.append(moduleDoc(app));
				// A top-level prefix of c makes module numbers 1, 2, …, which genIndexModule
				// extends to 1.1 for actions and 1.1.1 for views.
				idx = idx + genIndexModule(a, 1, c+"");
				c++;
			}
			s += "</div>";
			s += "</div>\n";
			sb.append(idx);
			sb.append(s);
			sb.append("<div class=\"vdoclist vdocmodulelist\">");
			sb.append(ct.toString());
			sb.append("</div>");
		}catch(Throwable tx){}
		return sb.toString();
	}
	
	/**
	 * Writes a module summary (id, localized name, version, templates and a linked list of its
	 * actions) and then appends actionDoc for each action, in the order ActionFactory returns
	 * them.
	 */
	public static String moduleDoc(String mname){
		StringBuffer sb = new StringBuffer();
		try{
			String s = "";
			AbstractModuleConfig amc = OmsContext.getContext().getModule(mname);
			DataList<Action> acts = ActionFactory.getInstance().getActions(mname);
			DataList<String> actions = new DataList<String>();
			for(Action cv:acts){
				actions.add("<a href=\"#action_"+cv.getName()+"\">"+cv.getName()+"</a>");
			}
			s += "<div class=\"vdocgroup vdocmodulebasic\">";
			s += "<a name=\"module_"+amc.getId()+"\"></a>" + subtitle(Sys.msg("verip.vdoc.module.basic")+" " + Sys.msg(amc.getName()),true);
			s += "<div class=\"vdocitems\">";
			s += itemLineNon(Sys.msg("verip.vdoc.action.module"),amc.getId());
			s += itemLineNon(Sys.msg("verip.vdoc.action.modulename"),Sys.msg(amc.getName()));
			s += itemLineNon(Sys.msg("verip.vdoc.action.modulever"),amc.getVersion());
			// The admin and front template names are joined with a slash, so this value is never
			// empty and the line always appears.
			s += itemLineNon(Sys.msg("verip.vdoc.action.moduletemplate"),amc.getAdminTemplate()+"/"+amc.getTemplate());
			// Uses the raw variant because the joined value already holds anchor markup that must
			// not be escaped.
			s += itemLineHTML(Sys.msg("verip.vdoc.module.actions"),actions.join(", "));
			s += "</div>";
			s += "</div>\n";
			sb.append(s);
			for(Action a:acts){
				sb.append(actionDoc(a));
			}
		}catch(Throwable tx){}
		return sb.toString();
	}
	
	/**
	 * Full document for one action: a summary with its implementation classes, its resolved
	 * forward views, the Comment blocks of those classes and then every view through viewDoc. The
	 * wrapper div is opened before the try and closed after it, so the returned markup stays
	 * balanced even if the body fails.
	 */
	public static String actionDoc(Action v){
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"veripactiondoc vdocnode\">\n");
		try{
			String s = "";
			StringBuffer ct = new StringBuffer();
			DataList<Class<?>> impls = v.getClassList();
			DataList<View> vlist = v.getViewList();
			AbstractModuleConfig amc = v.getModuleConfig();
			DataList<String> views = new DataList<String>();
			for(View cv:vlist){
				// View anchors combine the action and view names, matching the view_ anchors
				// written by viewDoc and linked from genIndexAction.
				views.add("<a href=\"#view_"+v.getName()+"_"+cv.getName()+"\">"+cv.getName()+"</a>");
			}
			s += "<div class=\"vdocgroup vdocactiongroup vdocactionbasic\">";
			s += "<a name=\"action_"+v.getName()+"\"></a>" + subtitle(Sys.msg("verip.vdoc.action.basic")+" URI: "+v.getName(),true);
			s += "<div class=\"vdocitems\">";
			s += itemLineNon(Sys.msg("verip.vdoc.action.name"),v.getName());
			s += itemLineNon(Sys.msg("verip.vdoc.action.desc"),v.getDesc());
			s += itemLineNon(Sys.msg("verip.vdoc.action.module"),v.getModule());
			s += itemLineNon(Sys.msg("verip.vdoc.action.modulename"),Sys.msg(amc.getName()));
			s += itemLineNon(Sys.msg("verip.vdoc.action.modulever"),amc.getVersion());
			s += itemLineNon(Sys.msg("verip.vdoc.action.moduletemplate"),amc.getAdminTemplate()+"/"+amc.getTemplate());
			s += itemLineHTML(Sys.msg("verip.vdoc.action.views"),views.join(", "));
			// Each class gets its own line here, while its Comment block goes into ct and is
			// emitted after the forwards group, not inline.
			for(Class<?> c:impls){
				s += itemLineNon(Sys.msg("verip.vdoc.action.implclass"),c.getName());
				// Guarded per class, so a failed annotation lookup skips only that class's comment
				// block.
				try{
					Comment cs = c.getAnnotation(Comment.class);
					if(cs!=null){
						ct.append(commentDoc(cs));
					}
				}catch(Throwable tx){}
			}
			s += "</div>";
			s += "</div>\n";
			s += "<div class=\"vdocgroup vdocactiongroup vdocactionforwards\">";
			s += subtitle(Sys.msg("verip.vdoc.action.forwards"),true);
			s += "<div class=\"vdocitems\">";
			// Forward views are copied from the map's values, so they are listed in that map's
			// iteration order.
			DataList<ForwardView> fvs = new DataList<ForwardView>();
			fvs.addAll( v.getFviews().values() );
			for(ForwardView fv:fvs){
				String uri = fv.getUri();
		        // Resolves the JSP path. For example, module "shop", admin template "def", uri
		        // "list.jsp" and type ADMIN_JSP give "/WEB-INF/views/shop/admin/def/list.jsp".
		        // FRONT_JSP uses /front/ with the front template, RAW_JSP has no admin/front
		        // segment, and any other type shows the uri unchanged.
		        if(fv.getType()==ForwardType.ADMIN_JSP){
		        	uri = "/WEB-INF/views/"+v.getModule()+"/admin/"+amc.getAdminTemplate()+"/"+uri;
		        }else if(fv.getType()==ForwardType.FRONT_JSP){
		        	uri = "/WEB-INF/views/"+v.getModule()+"/front/"+amc.getTemplate()+"/"+uri;
		        }else if(fv.getType()==ForwardType.RAW_JSP){
		        	uri = "/WEB-INF/views/"+v.getModule()+"/"+amc.getTemplate()+"/"+uri;
		        }
		        s += itemLineNon(fv.getName(), uri);
			}
			s += "</div>";
			s += "</div>\n";
			sb.append(s);
			// The comment section appears only when at least one implementation class carried a
			// Comment annotation.
			if(ct.length()>0){
				// The one-argument subtitle is used here, so this heading has no [TOP] link.
				sb.append("<div class=\"sublisttitle\">").append(subtitle(Sys.msg("verip.vdoc.action.comment"))).append("</div>");
				sb.append("<div class=\"vdoccommentlist vdoclist\">");
				sb.append(ct.toString());
				sb.append("</div>\n");
			}
			// The views section is written only when the action has at least one view.
			if(vlist.size()>0){
				sb.append("<div class=\"sublisttitle\">").append(subtitle(Sys.msg("verip.vdoc.action.views"))).append("</div>");
				sb.append("<div class=\"vdocviewlist vdoclist\">");
				for(View av:vlist){
					sb.append(viewDoc(av,v));
				}
				sb.append("</div>\n");
			}
		}catch(Throwable tx){}
		sb.append("</div>\n");
		return sb.toString();
	}
	
	/**
	 * Same action summary as the one-argument overload, but it documents only the given view. It
	 * leaves out the linked view list line and the vdocnode class, and its section headings carry
	 * [TOP] links.
	 */
	public static String actionDoc(Action v,View av){
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"veripactiondoc\">\n");
		try{
			String s = "";
			StringBuffer ct = new StringBuffer();
			DataList<Class<?>> impls = v.getClassList();
			AbstractModuleConfig amc = v.getModuleConfig();
			s += "<div class=\"vdocgroup vdocactiongroup vdocactionbasic\">";
			s += "<a name=\"action_"+v.getName()+"\"></a>" + subtitle(Sys.msg("verip.vdoc.action.basic")+" URI: "+v.getName(),true);
			s += "<div class=\"vdocitems\">";
			s += itemLineNon(Sys.msg("verip.vdoc.action.name"),v.getName());
			s += itemLineNon(Sys.msg("verip.vdoc.action.desc"),v.getDesc());
			s += itemLineNon(Sys.msg("verip.vdoc.action.module"),v.getModule());
			s += itemLineNon(Sys.msg("verip.vdoc.action.modulename"),Sys.msg(amc.getName()));
			s += itemLineNon(Sys.msg("verip.vdoc.action.modulever"),amc.getVersion());
			s += itemLineNon(Sys.msg("verip.vdoc.action.moduletemplate"),amc.getAdminTemplate()+"/"+amc.getTemplate());
			for(Class<?> c:impls){
				s += itemLineNon(Sys.msg("verip.vdoc.action.implclass"),c.getName());
				try{
					Comment cs = c.getAnnotation(Comment.class);
					if(cs!=null){
						ct.append(commentDoc(cs));
					}
				}catch(Throwable tx){}
			}
			s += "</div>";
			s += "</div>\n";
			s += "<div class=\"vdocgroup vdocactiongroup vdocactionforwards\">";
			s += subtitle(Sys.msg("verip.vdoc.action.forwards"),true);
			s += "<div class=\"vdocitems\">";
			DataList<ForwardView> fvs = new DataList<ForwardView>();
			fvs.addAll( v.getFviews().values() );
			for(ForwardView fv:fvs){
				String uri = fv.getUri();
		        if(fv.getType()==ForwardType.ADMIN_JSP){
		        	uri = "/WEB-INF/views/"+v.getModule()+"/admin/"+amc.getAdminTemplate()+"/"+uri;
		        }else if(fv.getType()==ForwardType.FRONT_JSP){
		        	uri = "/WEB-INF/views/"+v.getModule()+"/front/"+amc.getTemplate()+"/"+uri;
		        }else if(fv.getType()==ForwardType.RAW_JSP){
		        	uri = "/WEB-INF/views/"+v.getModule()+"/"+amc.getTemplate()+"/"+uri;
		        }
		        s += itemLineNon(fv.getName(), uri);
			}
			s += "</div>";
			s += "</div>\n";
			sb.append(s);
			if(ct.length()>0){
				sb.append("<div class=\"sublisttitle\">").append(subtitle(Sys.msg("verip.vdoc.action.comment"),true)).append("</div>");
				sb.append("<div class=\"vdoccommentlist vdoclist\">");
				sb.append(ct.toString());
				sb.append("</div>\n");
			}
			// Written unconditionally, because exactly one view is passed in.
			sb.append("<div class=\"sublisttitle\">").append(subtitle(Sys.msg("verip.vdoc.action.views"),true)).append("</div>");
			sb.append("<div class=\"vdocviewlist vdoclist\">");
			sb.append(viewDoc(av, v));
			sb.append("</div>\n");
		}catch(Throwable tx){}
		sb.append("</div>\n");
		return sb.toString();
	}

	/**
	 * Documents one view: a summary, its forward views resolved against the owning action's module
	 * and templates, and the Comment on its execution method if there is one.
	 */
	public static String viewDoc(View v,Action a){
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"veripviewdoc\">\n");
		try{
			String s = "";
			AbstractModuleConfig amc = a.getModuleConfig();
			s += "<div class=\"vdocgroup vdocviewgroup vdocviewbasic\">";
			// The heading shows the request form, such as "shop.oms?omsv=list" for action "shop"
			// and view "list".
			s += "<a name=\"view_"+a.getName()+"_"+v.getName()+"\"></a>" + subtitle(Sys.msg("verip.vdoc.view.basic")+" " + a.getName()+".oms?omsv="+v.getName(),true);
			s += "<div class=\"vdocitems\">";
			s += itemLineNon(Sys.msg("verip.vdoc.view.name"),v.getName());
			s += itemLineNon(Sys.msg("verip.vdoc.view.showname"),v.getShowName());
			s += itemLineNon(Sys.msg("verip.vdoc.view.desc"),v.getDesc());
			s += itemLineNon(Sys.msg("verip.vdoc.view.action"),v.getAction());
			s += itemLineNon(Sys.msg("verip.vdoc.view.method"),v.getMethod());
			// Boolean flags are added only when true, because itemLineNon would still render a
			// false Boolean as text.
			if(v.isDaoauto()){
				s += itemLineNon(Sys.msg("verip.vdoc.view.daoview"),v.isDaoauto());
			}
			if(v.isXml()){
				s += itemLineNon(Sys.msg("verip.vdoc.view.xml"),v.isXml());
			}
			if(v.isDTypeJSON()){
				s += itemLineNon(Sys.msg("verip.vdoc.view.dtypejson"),v.isDTypeJSON());
			}
			if(v.isDTypeXML()){
				s += itemLineNon(Sys.msg("verip.vdoc.view.dtypexml"),v.isDTypeXML());
			}
			// Combines two flags into one value, such as "true/TOKEN: false". The string is never
			// empty, so this line always appears.
			s += itemLineNon(Sys.msg("verip.vdoc.view.csrf"),(v.isCsrf() + "/TOKEN: "+v.isCsrftoken()));
			if(v.getImpl()!=null){
				s += itemLineNon(Sys.msg("verip.vdoc.view.implclass"),v.getImpl().getName());
			}
			s += "</div>";
			s += "</div>";
			
			// The forwards group is written only when the view has forwards. Paths use the
			// action's module and module config.
			DataList<ForwardView> fvs = v.getViews();
			if(fvs.size()>0){
				s += "<div class=\"vdocgroup vdocactiongroup vdocactionforwards\">";
				s += subtitle(Sys.msg("verip.vdoc.action.forwards"),true);
				s += "<div class=\"vdocitems\">";
				for(ForwardView fv:fvs){
					String uri = fv.getUri();
			        if(fv.getType()==ForwardType.ADMIN_JSP){
			        	uri = "/WEB-INF/views/"+a.getModule()+"/admin/"+amc.getAdminTemplate()+"/"+uri;
			        }else if(fv.getType()==ForwardType.FRONT_JSP){
			        	uri = "/WEB-INF/views/"+a.getModule()+"/front/"+amc.getTemplate()+"/"+uri;
			        }else if(fv.getType()==ForwardType.RAW_JSP){
			        	uri = "/WEB-INF/views/"+a.getModule()+"/"+amc.getTemplate()+"/"+uri;
			        }
			        s += itemLineNon(fv.getName(), uri);
				}
				s += "</div>";
				s += "</div>\n";
			}
			sb.append(s);
			// The execution method may be null, in which case no comment block is added.
			if(v.getExeMethod()!=null){
				Comment c = v.getExeMethod().getAnnotation(Comment.class);
				if(c!=null){sb.append(commentDoc(c));}
			}
		}catch(Throwable tx){}
		sb.append("</div>\n");
		return sb.toString();
	}
	
	/**
	 * Returns "" for a null or empty label; otherwise it passes both label and value through
	 * XML.esHTML. The value is not checked here, since itemLineNon does that filtering.
	 */
	private static String itemLine(String label,Object value){
		if(label==null || "".equals(label)) return "";
		String s = "";
		s += "<div class=\"vdocline\">";
		s += "<div class=\"vdoclinelabel\">" + XML.esHTML(label) + "</div>";
		s += "<div class=\"vdoclinevalue\">" + XML.esHTML(value) + "</div>";
		s += "</div>";
		return s;
	}
	
	/**
	 * Inserts label and value raw, for values that already contain markup such as link lists. The
	 * line is dropped when either is null or empty, so callers must escape any plain text
	 * themselves.
	 */
	private static String itemLineHTML(String label,Object value){
		if(label==null || "".equals(label) || value==null || "".equals(value)) return "";
		String s = "";
		s += "<div class=\"vdocline\">";
		s += "<div class=\"vdoclinelabel\">" + label + "</div>";
		s += "<div class=\"vdoclinevalue\">" + value + "</div>";
		s += "</div>";
		return s;
	}
	
	/**
	 * Value-only line with no checks; a null value is rendered as the text "null" by string
	 * concatenation.
	 */
	static String itemLineHTML(Object value){
		String s = "";
		s += "<div class=\"vdocline\">";
		s += "<div class=\"vdoclinevalue\">" + value + "</div>";
		s += "</div>";
		return s;
	}
	
	/**
	 * Filters null and empty-string values before itemLine, so optional fields simply disappear.
	 * Non-string values such as false are not filtered.
	 */
	private static String itemLineNon(String label,Object value){
		if(label==null || "".equals(label)) return "";
		if(value==null || "".equals(value)) return "";
		return itemLine(label,value);
	}
	
	private static String subtitle(String label){
		String s = "";
		s += "<div class=\"vdocsubtitle\">";
		s += "<div class=\"labelvalue\">" + XML.esHTML(label) + "</div>";
		s += "</div>";
		return s;
	}
	
	/**
	 * When top is true, adds a [TOP] link that scrolls the window back to the top.
	 */
	private static String subtitle(String label,boolean top){
		String s = "";
		s += "<div class=\"vdocsubtitle\">";
		s += "<div class=\"labelvalue\">" + XML.esHTML(label) + "</div>";
		if(top)
			s += "<div class=\"vdoctop\"><a href=\"javascript:window.scroll(0,0);\">[TOP]</a></div>";
		s += "</div>";
		return s;
	}

	/**
	 * Reads the array as label/value pairs. For example, ["id","user id","name","user name"] gives
	 * two lines, and an odd-length array such as ["a","b","c"] adds its last item under the label
	 * "--". Pairs with an empty label or value are dropped.
	 */
	private static String arrItems(String[] a){
		if(a==null || a.length<=0)
			return "";
		String s = "";
		// The condition i+1 < length stops before an unpaired last item, which is handled below.
		for(int i=0;i+1<a.length;i=i+2){
			s += itemLineNon(a[i],a[i+1]);
		}
		if(a.length%2!=0){
			s += itemLineNon("--", a[a.length-1]);
		}
		return s;
	}
	
	/**
	 * Wraps the paired lines in a group titled with Sys.msg(name), and returns nothing for a null
	 * or empty array.
	 */
	private static String commentArrDocs(String name,String[] arr){
		if(arr==null || arr.length==0)
			return "";
		String s = "";
		s += "<div class=\"vdocgroup vdoccommentgroup\">";
		s += subtitle(Sys.msg(name),true);
		s += "<div class=\"vdocitems\">";
		s += arrItems(arr);
		s += "</div>";
		s += "</div>";
		return s;
	}
	
	/**
	 * Renders the whole array as one raw-HTML line from ZT.join, labelled with the same message as
	 * the group title; the entries are not escaped.
	 */
	private static String commentArrCommonDocs(String name,String[] arr){
		if(arr==null || arr.length==0)
			return "";
		String s = "";
		s += "<div class=\"vdocgroup vdoccommentgroup\">";
		s += subtitle(Sys.msg(name),true);
		s += "<div class=\"vdocitems\">";
		s += itemLineHTML(Sys.msg(name),ZT.join(arr));
		s += "</div>";
		s += "</div>";
		return s;
	}
	
	/**
	 * Turns each class into a pair with its name as both label and value; for example,
	 * [String.class] becomes ["java.lang.String","java.lang.String"], which is then rendered by
	 * commentArrDocs.
	 */
	private static String commentClassDocs(String name,Class<?>[] arr){
		if(arr==null || arr.length==0)
			return "";
		String[] cs = new String[arr.length * 2];
		for(int i=0;i<arr.length;i++){
			cs[i*2]   = arr[i].getName();
			cs[i*2+1] = arr[i].getName();
		}
		return commentArrDocs(name,cs);
	}
	
	/**
	 * Renders one Comment annotation: a basic group from key, name, comment and url, then one
	 * group each for forwards, returns, params, codes, beans and classes. Each group is omitted
	 * when its array is empty.
	 */
	public static String commentDoc(Comment c){
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"vdoccomment vdocnode\">");
		try{
			String s = "";
			s += "<div class=\"vdocgroup vdoccommentgroup vdoccommentbasic\">";
			s += subtitle(Sys.msg("verip.vdoc.comment.basic"),true);
			s += "<div class=\"vdocitems\">";
			String st = "";
			st += itemLineNon(Sys.msg("verip.vdoc.comment.key"),c.key());
			st += itemLineNon(Sys.msg("verip.vdoc.comment.name"),c.name());
			st += itemLineNon(Sys.msg("verip.vdoc.comment.comment"),c.comment());
			st += itemLineNon(Sys.msg("verip.vdoc.comment.url"),c.url());
			s += st;
			s += "</div>";
			s += "</div>";
			// An empty st means none of the four fields produced a line, so the basic group
			// wrapper is discarded to avoid an empty box.
			if("".equals(st)){ s = "";}
			s += commentArrCommonDocs("verip.vdoc.comment.forwards", c.forwards());
			s += commentArrDocs("verip.vdoc.comment.returns", c.returns());
			s += commentArrDocs("verip.vdoc.comment.params", c.params());
			s += commentArrDocs("verip.vdoc.comment.codes", c.codes());
			s += commentArrDocs("verip.vdoc.comment.beans", c.beans());
			s += commentClassDocs("verip.vdoc.comment.classes", c.classes());
			sb.append(s);
		}catch(Throwable tx){}
		sb.append("</div>");
		return sb.toString();
	}
	
	/** WebService Docs **/
	
	public static String getAllServiceDoc(){
				
		// Endpoints are fetched outside the try, so a factory failure propagates. The returned
		// list is then sorted in place. Unlike getModulesDoc, the wrapper div is appended before
		// the try, so the output is never empty.
		DataList<HTTPServiceEndPointNode> eplist = HTTPServiceFactory.getInstance().getServices();
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"veripendpointdocs vdocnode\">\n");
		try{

			String s = "";
			StringBuffer ct = new StringBuffer();
			Collections.sort(eplist);
			String idx = "";
			s += "<div class=\"vdocgroup vdocendpointsgroup vdocendpointsbasic\">";
			s += subtitle(Sys.msg("verip.vdoc.endpoints.basic")+"  "+eplist.size(),true);
			s += "<div class=\"vdocitems\">";
			int c = 1;
			for(HTTPServiceEndPointNode cv:eplist){
				// Each endpoint line uses the endpoint name as its label and a raw link to its
				// endpoint_ anchor as its value.
				s += itemLineHTML(cv.getName(),"<a href=\"#endpoint_"+cv.getName()+"\">" + cv.getName()+"</a>");
				ct.append(serviceDoc(cv));
				// Index numbering follows the sorted endpoint order: 1, 2, … with services
				// numbered 1.1, 1.2, and so on.
				idx = idx + genIndexEndPoint(cv, 1, c+"");
				c++;
			}
			s += "</div>";
			s += "</div>\n";
			sb.append(idx);
			sb.append(s);
			sb.append("<div class=\"vdoclist vdocendpointlist\">");
			sb.append(ct.toString());
			sb.append("</div>");
		}catch(Throwable tx){}
		sb.append("</div>\n");
		return sb.toString();
	}
	
	/**
	 * Documents one endpoint: a summary with linked services, the class-level Comment, and then
	 * each service. The endpoint's service list is sorted in place first, so links and sections
	 * follow sorted order.
	 */
	public static String serviceDoc(HTTPServiceEndPointNode v){
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"veripendpointdoc vdocnode\">\n");
		try{
			String s = "";
			StringBuffer ct = new StringBuffer();
			DataList<HTTPServiceNode> vlist = v.getServices();
			Collections.sort(vlist);
			DataList<String> views = new DataList<String>();
			for(HTTPServiceNode cv:vlist){
				views.add("<a href=\"#service_"+v.getName()+"_"+cv.getName()+"\">"+cv.getName()+"</a>");
			}
			s += "<div class=\"vdocgroup vdocendpointgroup vdocendpointbasic\">";
			s += "<a name=\"endpoint_"+v.getName()+"\"></a>" + subtitle(Sys.msg("verip.vdoc.endpoint.basic")+" "+v.getName(),true);
			s += "<div class=\"vdocitems\">";
			s += itemLineNon(Sys.msg("verip.vdoc.endpoint.name"),v.getName());
			s += itemLineNon(Sys.msg("verip.vdoc.endpoint.desc"),v.getDescription());
			s += itemLineHTML(Sys.msg("verip.vdoc.endpoint.services"),views.join(","));
			s += itemLineNon(Sys.msg("verip.vdoc.endpoint.implclass"), v.getClz().getName());
			s += "</div>";
			s += "</div>\n";
			
			sb.append(s);
			
			//class本身的注解文档
			try{
				// The class annotation is appended directly after the summary and before the
				// service sections.
				Comment cs = v.getClz().getAnnotation(Comment.class);
				if(cs!=null){
					ct.append(commentDoc(cs));
				}
			}catch(Throwable tx){}
			
			sb.append(ct.toString());
			if(vlist.size()>0){
				// The one-argument subtitle is used, so this heading has no [TOP] link.
				sb.append("<div class=\"sublisttitle\">").append(subtitle(Sys.msg("verip.vdoc.endpoint.services"))).append("</div>");
				sb.append("<div class=\"vdocservicelist vdoclist\">");
				for(HTTPServiceNode av:vlist){
					sb.append(serviceDoc(av, v));
				}
				sb.append("</div>\n");
			}
		}catch(Throwable tx){}
		sb.append("</div>\n");
		return sb.toString();
	}
	
	/**
	 * Documents one service under its endpoint: the heading reads "endpoint:service", followed by
	 * name, description and method, then each input parameter as a name/type line, then the
	 * method's Comment.
	 */
	private static String serviceDoc(HTTPServiceNode v,HTTPServiceEndPointNode ep){
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"veripservicedoc\">\n");
		try{
			String s = "";
			s += "<div class=\"vdocgroup vdocservicegroup vdocservicebasic\">";
			s += "<a name=\"service_"+ep.getName()+"_"+v.getName()+"\"></a>" + subtitle(Sys.msg("verip.vdoc.service.basic")+" " + ep.getName()+":"+v.getName(),true);
			s += "<div class=\"vdocitems\">";
			s += itemLineNon(Sys.msg("verip.vdoc.service.name"),v.getName());
			s += itemLineNon(Sys.msg("verip.vdoc.service.desc"),v.getDescription());
			s += itemLineNon(Sys.msg("verip.vdoc.service.method"),v.getMethod().getName());
			s += "</div>";
			s += "</div>";
			sb.append(s);
			
			//参数名称及类型
			s="";
			s += "<div class=\"vdocgroup vdocserviceparamsgroup\">";
			s += subtitle(Sys.msg("verip.vdoc.service.params"),true);
			s += "<div class=\"vdocitems\">";
			List<WebServiceParameter> params = v.getIn();
			// Parameters with a null or empty type string are dropped by itemLineNon.
			for(WebServiceParameter wp:params){
				s += itemLineNon(wp.getName(),wp.getStringtype());
			}
			s += "</div>";
			s += "</div>";
			sb.append(s);
			
			//方法的注释文档
			Comment c = v.getMethod().getAnnotation(Comment.class);
			// Only the method's own annotation is shown here; the class-level one is already in
			// the endpoint document.
			if(c!=null){
				sb.append(commentDoc(c));
			}
			
		}catch(Throwable tx){}
		sb.append("</div>\n");
		return sb.toString();
	}

	/**
	 * 按 "端点" 或 "端点:服务" 形式的键生成服务文档。
	 */
	public static String getServiceDoc(String s_key) {
		// Split with a limit of 2, so only the first colon separates the parts; for example,
		// "ep:svc:x" gives endpoint "ep" and service "svc:x", and a key with no colon means the
		// whole endpoint.
		String[] ks = s_key.split(":", 2);
		if(ks.length==1){
			//单独的端点
			HTTPServiceEndPointNode ep = HTTPServiceFactory.getInstance().getEndPoint(ks[0]);
			return serviceDoc(ep);
		}else if(ks.length==2){
			//端点下的具体服务
			HTTPServiceEndPointNode ep = HTTPServiceFactory.getInstance().getEndPoint(ks[0]);
			return serviceDoc(ep.getService(ks[1]),ep);
		}
		return null;
	}
	
	
	//生成层级编号
	static String getPrefix(int c,String prefix){
		// Appends the counter to a dotted prefix; for example, getPrefix(2,"1.3") gives "1.3.2",
		// and an empty prefix gives just "2".
		if(prefix==null || "".equals(prefix))return c+"";
		return prefix + "." + c;
	}
	
	/**
	 * Emits the module's index entry, numbered by prefix, then nests one entry per action through
	 * genIndexAction, numbered prefix.1, prefix.2, and so on.
	 */
	private static String genIndexModule(AbstractModuleConfig a,int layer,String prefix){
		if(prefix==null) prefix = "";
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"vdocindexnode\">");
		sb.append("<div class=\"vdocindexdata vdocindexmodule\">").append("<a href=\"#module_"+a.getId()+"\"><span class=\"vdocindexno\">").append(prefix).append("</span><span class=\"vdocindextxt\">").append(Sys.msg(a.getName())+"("+a.getId()+")").append("</span></a>").append("</div>\n");
		int c = 1;
		DataList<Action> list =  ActionFactory.getInstance().getActions(a.getId());
		for(Action v:list){
			sb.append(genIndexAction(v, layer+1, getPrefix(c,prefix)));
			c++;
		}
		sb.append("</div>\n");
		return sb.toString();
	}
	
	/**
	 * Emits the action's entry and one nested entry per view. For example, module 2, action 3,
	 * view 1 gives "2.3.1". Links target the action_ and view_ anchors written by actionDoc and
	 * viewDoc.
	 */
	private static String genIndexAction(Action a,int layer,String prefix){
		if(prefix==null) prefix = "";
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"vdocindexnode\">");
		sb.append("<div class=\"vdocindexdata\">").append("<a href=\"#action_"+a.getName()+"\"><span class=\"vdocindexno\">").append(prefix).append("</span><span class=\"vdocindextxt\">").append(a.getName()).append("</span></a>").append("</div>\n");
		int c = 1;
		for(View v:a.getViewList()){
			sb.append("<div class=\"vdocindexnode\"><div class=\"vdocindexdata\">").append("<a href=\"#view_"+a.getName()+"_"+v.getName()+"\"><span class=\"vdocindexno\">").append(getPrefix(c,prefix)).append("</span><span class=\"vdocindextxt\">").append(v.getName()).append("</span></a>").append("</div></div>\n");
			c++;
		}
		sb.append("</div>\n");
		return sb.toString();
	}

	/**
	 * Same shape for an endpoint and its services, linking to the endpoint_ and service_ anchors
	 * written by the two serviceDoc methods.
	 */
	private static String genIndexEndPoint(HTTPServiceEndPointNode a,int layer,String prefix){
		if(prefix==null) prefix = "";
		StringBuffer sb = new StringBuffer();
		sb.append("<div class=\"vdocindexnode\">");
		sb.append("<div class=\"vdocindexdata\">").append("<a href=\"#endpoint_"+a.getName()+"\"><span class=\"vdocindexno\">").append(prefix).append("</span><span class=\"vdocindextxt\">").append(a.getName()).append("</span></a>").append("</div>\n");
		int c = 1;
		for(HTTPServiceNode v:a.getServices()){
			sb.append("<div class=\"vdocindexnode\"><div class=\"vdocindexdata\">").append("<a href=\"#service_"+a.getName()+"_"+v.getName()+"\"><span class=\"vdocindexno\">").append(getPrefix(c,prefix)).append("</span><span class=\"vdocindextxt\">").append(v.getName()).append("</span></a>").append("</div></div>\n");
			c++;
		}
		sb.append("</div>\n");
		return sb.toString();
	}


}
