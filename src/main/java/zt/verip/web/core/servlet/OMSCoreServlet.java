/*
 * Receives each HTTP request for the framework, resolves it to a configured action and view, runs
 * that view's method by reflection and then forwards, redirects, or ends after writing the body
 * directly. init loads configuration under app.path, scans classes, registers the global forward
 * views, installs access control and background services, and only at its end sets veripinited so
 * service starts real processing. In service, the URL becomes an action name, an optional view
 * selector after '!', and a suffix; then access control and the CSRF check run, and executeView
 * invokes the method with arguments built by makeArgs. The returned string is looked up as a
 * forward name on the view, then the action, then the global views. destroy clears the ready flag
 * and shuts the services down.
 */
package zt.verip.web.core.servlet;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Set;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zt.verip.commons.Cal;
import zt.verip.commons.GlobalContext;
import zt.verip.commons.Verip;
import zt.verip.commons.config.OMSGlobalConfig;
import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.DataEncodeContext;
import zt.verip.commons.core.IUserSupport;
import zt.verip.commons.core.PageMessage;
import zt.verip.commons.core.ParseManager;
import zt.verip.commons.core.UserAuthContext;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.json.JSONUtil;
import zt.verip.commons.license.LicenseCheckException;
import zt.verip.commons.parsers.NeedParseClassList;
import zt.verip.commons.parsers.ParserParser;
import zt.verip.commons.thread.VeripBackedExecutor;
import zt.verip.commons.util.IO;
import zt.verip.commons.util.StringHelper;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLDataEncodeUtil;
import zt.verip.commons.util.XMLEncodeUtil;
import zt.verip.web.core.AbstractModuleConfig;
import zt.verip.web.core.AppUserFactory;
import zt.verip.web.core.AppUserWebFacade;
import zt.verip.web.core.DefaultAccessControl;
import zt.verip.web.core.IAccessControl;
import zt.verip.web.core.IActionFilter;
import zt.verip.web.core.IAppUserSupport;
import zt.verip.web.core.IDestroyable;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.WebRequestUserAuthContext;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ActionFactory;
import zt.verip.web.core.config.FeedAllAccessControls;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;
import zt.verip.web.core.config.xml.OMSConfig;
import zt.verip.web.core.db.DAOAction;
import zt.verip.web.core.defaultuser.DefaultUserSupport;
import zt.verip.web.core.loader.OMSClassLoader;
import zt.verip.web.core.page.Pages;
import zt.verip.web.core.parser.OMSParser;
import zt.verip.web.core.servlet.csrf.CSRFProcessor;
import zt.verip.web.core.upload.MultiRequest;
import zt.verip.web.core.upload.MultipartRequestWrapper;
import zt.verip.web.oms.core.portal.state.OnlineUserManager;

/**
 * VERIP Core Servlet
 * 
 * 
 */

public class OMSCoreServlet extends HttpServlet {
	
	private static final long serialVersionUID = 6552348481197795373L;

	/**
	 * Upload directory read by getSaveDir; while it is null or empty, the container's temp
	 * directory is used instead.
	 */
	private String multTempDir = null;

	/**
	 * Upload implementation class, resolved on demand by getMultRequest and kept for later calls;
	 * a new instance is created per multipart request.
	 */
	private Class<?> uploader = null;

	/**
	 * Shared context that supplies the URL filters, access control, modules and destroy hooks used
	 * across service, init and destroy.
	 */
	OmsContext ctx = OmsContext.getContext();

	GlobalContext globalCtx = GlobalContext.getInstance();

	OMSClassLoader omsloader = null;

	/**
	 * Assigned during init; service relies on it being set, which the veripinited gate ensures.
	 */
	ActionFactory actionFactory = null;

	/**
	 * Ready flag: false at the start of init and of destroy, true only after init finishes, so
	 * service answers with a loading page in between.
	 */
	private boolean veripinited = false;
	
	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		// Before init completes, reply 200 with a holding message and do no dispatching; any
		// failure while writing that message is ignored.
		if(!veripinited){
			try{
				response.setStatus(200);
				response.getOutputStream().write("<h1>Please waiting..., VEIRP CORE System is loading...</h1>".getBytes());
			}catch(Throwable tx){
			}
			return;
		}
		VeripRequestContext verip_context = null;
		try {
			long begin = System.currentTimeMillis();
			request.setAttribute("omsctx", ctx);
			request.setCharacterEncoding("utf-8");
			// From here on the wrapper replaces the original request, so every attribute and
			// dispatch below goes through it.
			request = prepareRequest(request, response);
			String uri = request.getRequestURI();
			String context = request.getContextPath();
			// Strips the context path, e.g. context "/app" and URI "/app/user/list.do" give
			// "/user/list.do".
			String url = getUri(context, uri);
			request.setAttribute("omsreq", request);
			request.setAttribute("omsrequri", uri);
			request.setAttribute("omsrequrl", url);
			request.setAttribute("omsreqctx", context);
			request.setAttribute("verip_global_ctx", globalCtx);
			request.setAttribute("omsrequrlnd", url.substring(1));
			request.setAttribute("oms_cur_ms", begin);
			verip_context = VeripRequestContext.getContext(request, response,
					this.getServletContext());
			request.setAttribute("veripctx", verip_context);
			// only the first matching filter rewrites the url
			for (IActionFilter iaf : ctx.getFilters()) {
				if (iaf != null)
					if (iaf.filterTest(request, response, url)) {
						url = iaf.filter(request, response, url);
						break;
					}
			}
			String uv = "default";
			String an = url;
			String sufix = null;
			String actName = null;
			// A dot that comes before the last slash belongs to a directory, not a suffix, e.g.
			// "/a.b/list" gives dot 2 and dash 4, so dot becomes -1 and the whole URL is the
			// action name.
			int dot = url.lastIndexOf('.');
			int dash = url.lastIndexOf('/');
			if (dash > dot && (dot > 0))
				dot = -1;
			// For "/user/list!edit.do" dot is 15, so sufix is "do" and actName is
			// "/user/list!edit" until the '!' handling below trims it.
			if (dot > 0) {
				sufix = url.substring(dot + 1);
				actName = url.substring(0, dot);
			} else {
				sufix = null;
				actName = url;
			}
			// Text between '!' and the suffix dot selects a view: for "/user/list!edit.do" the '!'
			// is at 10, uv becomes "edit", an becomes "/user/list.do" and actName "/user/list";
			// "/x!.do" leaves uv as "default", and without a suffix uv stays "default".
			if (url.indexOf('!') > 0) {
				int pos = url.indexOf('!');
				if ((pos > 0) && (dot > pos)) {
					uv = url.substring(pos + 1, dot);
					if("".equals(uv)){
						uv = "default";
					}
				}
				if (sufix != null)
					an = url.substring(0, pos) + "." + sufix;
				else
					an = url.substring(0, pos);
				actName = url.substring(0, pos);
			}
			request.setAttribute("oms_action_sufix", (sufix==null?"":sufix));
			request.setAttribute("oms_action_name", actName);
			// The name with its suffix is tried first, so an action registered with a suffix takes
			// precedence over the bare name.
			Action act = actionFactory.getAction(an);
			if (act == null)
				act = actionFactory.getAction(actName);
			if (act == null) {
				throw new ServletException("No OMS Action for: " + url
						+ "; Context: " + context + "; URI: " + uri + "");
			}
			verip_context.act("verip_moudle_act_" + act.getModule());
			// A non-empty omsv parameter wins over the URL selector; otherwise uv is used, e.g.
			// "/user/list!edit.do?omsv=view" picks "view" and without the parameter picks "edit".
			String vs = request.getParameter("omsv");
			if ((vs != null) && !"".equals(vs) || (uv == null) || "".equals(uv)) {
				if((vs == null) || "".equals(vs)) vs = "default";
			} else {
				vs = uv;
			}
			request.setAttribute("oms_action_view", vs);
			View v = act.getView(vs);
			if (v == null)
				throw new ServletException("No View Found: " + vs
						+ "; Action: " + url + "; Context: " + context
						+ "; URI: " + uri + "");

			verip_context.act("verip_omsv_act_" + vs);
			String view = null;
			// Action-level check runs first and the view-level result overrides it when non-null;
			// any non-null result is a forward name and means the view method is not executed.
			if (ctx.getAccessControl() != null) {
				view = ctx.getAccessControl().check(request, act);
				if (view == null) {
					view = ctx.getAccessControl().check(request, v);
				} else {
					String s = ctx.getAccessControl().check(request, v);
					if (s != null) {
						view = s;
					}
				}
			}
			// A ForwardViewException from the CSRF check names a global forward view; the request
			// goes there and the action method is never invoked.
			try {
				CSRFProcessor.csrfProcess(request, response, verip_context, act,
						v);
			} catch (ForwardViewException fview) {
				request.getRequestDispatcher(
						actionFactory.getView(fview.getMessage()).getUri())
						.forward(request, response);
				return;
			}
			if (view == null) {
				view = executeView(request, act, v, ctx, response, verip_context);
			}
			// Logging failures are swallowed so they cannot change the response; the logged result
			// is the request context's "xml" data string.
			if(v!=null){
				try{
					String result = verip_context.getDataString("xml");
					if(v.isLog()){
						verip_context.log(v.getName(), uri+"\n\t/Params:"+verip_context.getParamsExclude()+"\n\t/Forward:"+view+"\n\t/XMLResult:"+result);
					}
					if(v.isLogsys()){
						Sys.loga(v.getName(), uri+"\n\tUID:"+verip_context.getUID()+"\n\t/IP:"+verip_context.getIPAll()+"\n\t/Params:"+verip_context.getParamsExclude()+"\n\t/Forward:"+view+"\n\t/XMLResult:"+result);
					}
				}catch(Throwable tx){
				}
			}
			// This marker means executeView already wrote the whole body, so the stream is closed,
			// timings are recorded and no forward happens.
			if("_OMS_JTRIP_END_STREAM_VIEW_STRIP_".equals(view)){
				response.getOutputStream().close();
				begin = (System.currentTimeMillis() - begin);
				v.setLastExecuteTime(begin);
				act.setLastExecuteTime(begin);
				return;
			}
			// Forward names resolve on the view, then the action, then the global views, e.g. a
			// returned "login" defined on neither resolves to the public login.jsp.
			ForwardView fv = v.getView(view);
			if (fv == null)
				fv = act.getForwardView(view);
			if (fv == null)
				fv = actionFactory.getView(view);
			// Measured before dispatch, so the page sees the time spent up to the forward, without
			// its own rendering.
			long take = (System.currentTimeMillis() - begin);
			request.setAttribute("oms_page_taketime_ms", take);
			request.setAttribute("oms_page_taketime_s",
					((double) take) / ((double) 1000));
			request.setAttribute("global_verip_cur_action", act);
			request.setAttribute("global_verip_cur_view", v);
			request.setAttribute("global_verip_cur_view_need",
					view == null ? "__unknown__" : view);
			if (fv != null)
				request.setAttribute("global_verip_cur_forward", fv);
			if (fv != null) {
				PublicProcessors.getInstance().doSetters(request, act, v, fv);
				// Non-redirect forwards stay inside the server; makeUri may prefix the path with
				// the module's template directory.
				if (!fv.isRedirect())
					request.getRequestDispatcher(makeUri(fv,act)).forward(request, response);
				else {
					response.sendRedirect(makeUri(fv,act));
				}
			} else {
				// A forward name that resolves nowhere shows the "invalidview" page.
				request.getRequestDispatcher(
						actionFactory.getView("invalidview").getUri()).forward(request,
						response);
			}
			// Recorded after dispatch, so the stored execution time includes rendering of the
			// forwarded page.
			begin = (System.currentTimeMillis() - begin);
			v.setLastExecuteTime(begin);
			act.setLastExecuteTime(begin);
		} catch (Throwable e) {
			// With debug on, the stack trace is printed; the error is also logged through the
			// request context when one was created.
			if (GlobalContext.getInstance().isDebug()) {
				e.printStackTrace();
				System.err.println("[VERIP-ERROR] " + e.getMessage());
			}
			try{
				if(verip_context!=null)
					verip_context.logsyserror(e);
			}catch(Throwable tx){}
			// The "erroradater" page is used only if its JSP file exists under app.path; it
			// receives the exception, request URL and stack trace text; otherwise, or if that
			// forward fails, the error is rethrown wrapped in ServletException.
			try{
				if(actionFactory.getView("erroradater")!=null){
				File file = new File(Sys.get("app.path")+""+actionFactory.getView("erroradater").getUri());
				if(file.exists() && file.isFile()){
					request.setAttribute("systemerror", e);
					request.setAttribute("currenturi", request.getRequestURL());
					ByteArrayOutputStream byo = new ByteArrayOutputStream();
					PrintStream ps = new PrintStream(byo);
					e.printStackTrace(ps);
					request.setAttribute("systemerrortrace", byo.toString());
					try{byo.close();}catch(Exception ce){};
					request.getRequestDispatcher(actionFactory.getView("erroradater").getUri()).forward(request, response);
					return;
				}
				}
			}catch(Exception ee){}
			throw new ServletException(e);
		}
	}

	/**
	 * FRONT_JSP and ADMIN_JSP paths are placed under the module's template folder, e.g. module
	 * "shop", template "blue" and uri "list.jsp" give "/WEB-INF/views/shop/front/blue/list.jsp";
	 * when the module is not registered, or for other types, the URI is returned unchanged.
	 */
	private String makeUri(ForwardView view, Action act) {
		AbstractModuleConfig module = ctx.getModule(act.getModule());
		if((view.getType() == ForwardType.FRONT_JSP) && (module!=null))
			return "/WEB-INF/views/"+act.getModule()+"/front/"+module.getTemplate()+"/"+view.getUri();
		if((view.getType() == ForwardType.ADMIN_JSP) && (module!=null))
			return "/WEB-INF/views/"+act.getModule()+"/admin/"+module.getAdminTemplate()+"/"+view.getUri();
		return view.getUri();
	}

	/**
	 * Returns the forward name for service: auto-DAO views run on the DAOAction singleton and fall
	 * back to "xml"; void methods yield "xml" for XML views or else the method's own name; other
	 * methods either stream XML, XML-data or JSON themselves and return the stream-end marker, or
	 * return their result as text, with "nullpage" for null.
	 */
	public String executeView(HttpServletRequest request, Action action, View v,
			OmsContext ctx, HttpServletResponse response, VeripRequestContext vrctx)
			throws Throwable {
		Object[] args = makeArgs(request, action, v, ctx, response, vrctx);
		try {
			if (v.isDaoauto()) {
				Object autoret = v.getExeMethod().invoke(DAOAction.getInstance(),	args);
				return (autoret!=null?autoret.toString():"xml");
			} else {
				Object ins = action.getActionInstance(v);
				if (v.getExeMethod().getReturnType() == void.class
						|| v.getExeMethod().getReturnType() == Void.class) {
					v.getExeMethod().invoke(ins, args);
					if (v.isXml() || v.isXMLForward()) {
						return "xml";
					} else
						return v.getExeMethod().getName();
				} else {
					Object o = v.getExeMethod().invoke(ins, args);
					if (v.isXml() || v.isXMLForward()) {
						return "xml";
					} else {
						String returnstr = "";
						// The encoded object is preceded by the XML declaration and, when
						// appendroottag is set, wrapped in a root tag that falls back to "verip"
						// whenever hl rejects the configured one.
						if(v.isDTypeXML()){
							DataEncodeContext dectx = v.createXMLJSONDeCtx();
							dectx.printcomment = vrctx.b("__printcomment__");
							String ret = XMLEncodeUtil.encodeSimpleObject(o, dectx, v.getMaxlevel(), 0, true,"");
							vrctx.setCTXML(v.getCharset());
							boolean noxml = dectx.appendroottag;
							String roottag = dectx.roottag;
							if(!vrctx.hl(roottag)) roottag = "verip";
							response.getOutputStream().write(XML.ver(v.getCharset()).getBytes(v.getCharset()));
							if(noxml){
								response.getOutputStream().write(("<"+roottag+">").getBytes(v.getCharset()));
							}
							response.getOutputStream().write(ret.getBytes(v.getCharset()));
							if(noxml){
								response.getOutputStream().write(("</"+roottag+">").getBytes(v.getCharset()));
							}
							returnstr = "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
						}else if(v.isDTypeXMLData()){
							DataEncodeContext dectx = v.createXMLJSONDeCtx();
							dectx.printcomment = vrctx.b("__printcomment__");
							// The status code comes from the request context's "code" data,
							// defaulting to "0" for a null result and "200" otherwise; the payload
							// is wrapped as <c><code>…</code><extinfo id="1">…</extinfo></c>.
							String code = vrctx.getDataString("code");
							if(code==null){
								code = (o==null?"0":"200");
							}
							String ret = XMLDataEncodeUtil.encodeSimpleObject(o, dectx, v.getMaxlevel(), 0, true,"");
							vrctx.setCTXML(v.getCharset());
							response.getOutputStream().write(XML.ver(v.getCharset()).getBytes(v.getCharset()));
							response.getOutputStream().write(("<c>\r\n<code>"+XML.es(code)+"</code>\r\n<extinfo id=\"1\">\r\n").getBytes(v.getCharset()));
							response.getOutputStream().write(ret.getBytes(v.getCharset()));
							response.getOutputStream().write("\r\n</extinfo>\r\n</c>".getBytes(v.getCharset()));
							returnstr = "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
						}else if(v.isDTypeJSON()){
							DataEncodeContext dectx = v.createXMLJSONDeCtx();
							dectx.printcomment = vrctx.b("__printcomment__");
							dectx.jsonashtmldoc = vrctx.b("__jsonashtmldoc__");
							String ret = JSONUtil.encodeSimpleObject(o, dectx, v.getMaxlevel(), 0, true,"");
							// With __jsonashtmldoc__ set, the JSON is escaped inside <pre> and
							// sent as HTML for viewing in a browser.
							if(dectx.jsonashtmldoc){
								vrctx.setCTHTML(v.getCharset());
								response.getOutputStream().write("<pre>".getBytes());
								response.getOutputStream().write(XML.es(ret).getBytes(v.getCharset()));
								response.getOutputStream().write("</pre>".getBytes());
							}else{
								vrctx.setCTJSON(v.getCharset());
								// The callback parameter name comes from the encoding config and
								// defaults to "__callback__"; e.g. a value "cb" turns the body
								// into "cb({...});", while other values leave plain JSON.
								String jpname = v.getEncconfig().jsoncallbackname();
								if((jpname==null)||("".equals(jpname))){
									jpname = "__callback__";
								}
								String jsonp = vrctx.vg(jpname);
								// only plain identifiers are accepted as JSONP callback names
								if((jsonp!=null)&&(!"".equals(jsonp))&&jsonp.matches("[A-Za-z0-9_$.]+")){
									ret = jsonp+"("+ret+");";
								}
								response.getOutputStream().write(ret.getBytes(v.getCharset()));
							}
							returnstr = "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
						}else{
							// Any other result is treated as a forward name, so the method decides
							// which page is shown.
							returnstr = o!=null?o+"":"nullpage";
						}
						return returnstr;
					}
				}
			}
		} catch (InvocationTargetException itx) {
			// Exceptions thrown by the invoked method arrive wrapped; a ForwardViewException with
			// a non-empty message becomes that forward name, and a LicenseCheckException is stored
			// as "grantexp" and sends the request to "veripnotgrant"; anything else propagates to
			// service's error handling.
			Throwable inner = itx.getTargetException();
			if (inner != null && inner instanceof ForwardViewException
					&& inner.getMessage() != null
					&& !"".equals(inner.getMessage()))
				return inner.getMessage();
			if (inner != null && inner instanceof LicenseCheckException){
				LicenseCheckException lc = (LicenseCheckException)inner;
				request.setAttribute("grantexp",lc);
				return "veripnotgrant";
			}
			throw itx;
		}
	}

	/**
	 * Fills each parameter by its declared type: exact matches for servlet and framework objects,
	 * assignability for the user-support and auth types; a parameter of any other type receives
	 * null.
	 */
	private Object[] makeArgs(HttpServletRequest request, Action action,
			View v, OmsContext ctx, HttpServletResponse response,
			VeripRequestContext vrctx) {
		Class<?>[] paramTypes = v.getExeMethod().getParameterTypes();
		Object[] args = new Object[paramTypes.length];
		for (int i = 0; i < paramTypes.length; i++) {
			args[i] = null;
			if ((paramTypes[i] == HttpServletRequest.class)
					|| (paramTypes[i] == ServletRequest.class)) {
				args[i] = request;
			} else if ((paramTypes[i] == HttpServletResponse.class)
					|| (paramTypes[i] == ServletResponse.class)) {
				args[i] = response;
			} else if (paramTypes[i] == HttpSession.class) {
				// Passing true creates a session when the request has none.
				args[i] = request.getSession(true);
			} else if (paramTypes[i] == OmsContext.class) {
				args[i] = ctx;
			} else if (paramTypes[i] == View.class) {
				args[i] = v;
			} else if (paramTypes[i] == Action.class) {
				args[i] = action;
			}else if((paramTypes[i] == IAppUserSupport.class) || IAppUserSupport.class.isAssignableFrom(paramTypes[i])){
				// An empty userkey on the view leaves this argument null.
				if(!("".equals(v.getUserkey())))
					args[i] = AppUserFactory.getInstance().get(v.getUserkey());
			}else if(paramTypes[i] == AppUserWebFacade.class){
				if(!"".equals(v.getUserkey()))
					args[i] = vrctx.users(v.getUserkey());
			}else if(paramTypes[i] == VeripRequestContext.class){
				args[i] = vrctx;
			}else if((paramTypes[i] == UserAuthContext.class) || UserAuthContext.class.isAssignableFrom(paramTypes[i])){
				// A new auth context wrapping the request is built for each such parameter.
				args[i] = new WebRequestUserAuthContext(request);
			}else if(paramTypes[i] == ServletContext.class){
				args[i] = this.getServletContext();
			}else if(paramTypes[i] == ServletConfig.class){
				args[i] = this.getServletConfig();
			}else if((paramTypes[i] == IUserSupport.class) || IUserSupport.class.isAssignableFrom(paramTypes[i])){
				args[i] = GlobalContext.getInstance().getUserSupport();
			}else {
				args[i] = null;
			}
		}
		return args;
	}

	/**
	 * 初始化资源配置文件的路径等
	 */
	private void initMessages() {
		// Sets app.path from the container's real path, with backslashes turned into slashes, and
		// derives app.config from it; errors are ignored.
		String curPath = getServletContext().getRealPath("");
		curPath = StringHelper.$replace(curPath, "\\", "/");
		try {
			VeripRuntimeConfig.getInstance();
			String apppath = VeripRuntimeConfig.getInstance().getValue(
					"app.path");
			if ((apppath == null) || "".equals(apppath))
				apppath = "";
			// The container path takes precedence; the configured app.path is kept only when the
			// real path is null.
			if (curPath != null)
				apppath = curPath;
			VeripRuntimeConfig.getInstance().setValue("app.path", apppath);
			VeripRuntimeConfig.getInstance().setValue("app.config",
					apppath + "/WEB-INF/classes/app-config.properties");
		} catch (Exception e) {
		}
		try {
			// Called for its side effect of creating the message singleton; failures are ignored.
			PageMessage.getInstance();
		} catch (Exception e) {
		}
	}

	/**
	 * Order matters: initMessages must set app.path before any config path is built from
	 * Sys.get("app.path"), and veripinited is set only after every step has run.
	 */
	@Override
	public void init(ServletConfig config) throws ServletException {
		veripinited = false;
		super.init(config);
		ctx.setServletConfig(config);
		ctx.setImplInstance(this);
		System.out.println("\r\n\r\n\r\n===================Welcome To VERIP Application==================\r\n[VERIP] VERIP Server Starting...\r\n\r\n");
		initMessages();
		ctx.loadConfig();
		OMSConfig.getInstance().loadConfigs(
				Sys.get("app.path") + "/WEB-INF/configs/oms-core-configs.xml");
		OMSGlobalConfig.getInstance().loadConfigs(Sys.get("app.path")
				+ "/WEB-INF/configs/oms-global-configs.xml");
		// "debug" or "1" in any case selects level 1; any other value gives level 0.
		String level = Sys.SC("system.platform.level");
		int il = 0;
		if("debug".equalsIgnoreCase(level) || "1".equalsIgnoreCase(level)){
			il = 1;
			System.out.println("[DEBUG] The System is run debug level.");
		}
		GlobalContext.getInstance().setLevel(il);
		if(GlobalContext.getInstance().isDebug()){
			System.out.println("[DEBUG] VERIP Run AT: "+Sys.get("app.path"));
		}

		// Pool sizes come from system config with the executor's own values as defaults; if
		// startup fails no executor is set, which destroy tolerates through its null check.
		try{
			VeripBackedExecutor exe = new VeripBackedExecutor();
			exe.setCorePoolSize(SystemConfig.getInstance().getInt("verip.backed.thread.pool.size", exe.getCorePoolSize()));
			exe.setMaxPoolSize(SystemConfig.getInstance().getInt("verip.backed.thread.max.pool.size", exe.getMaxPoolSize()));
			exe.start();
			Verip.setExecutor(exe);
		}catch(Throwable ex){
		}
		ParseManager pm = ParseManager.getInstance();
		pm.addProperties(Sys.get("app.path")+ "/WEB-INF/classes/oms-parse-librarys.properties");
		actionFactory = ActionFactory.getInstance();
		// Jars in WEB-INF/lib and classes in WEB-INF/classes are collected, the ParserParser pass
		// runs first, then all remaining parsers.
		NeedParseClassList npls = NeedParseClassList.getInstance();
		npls.addAllJar(new File(Sys.get("app.path")+ "/WEB-INF/lib"));
		npls.addDirAllClass(Sys.get("app.path") + "/WEB-INF/classes");
		npls.parse(new ParserParser());
		npls.parseAll();
		OmsContext.getContext().setNeedparselist(npls);
		try{
			OMSParser.parse();
		}catch(Exception e){
		}
		addPublicForwards();
		try{
			Pages.getInstance().loadAll();
		}catch(Exception e){
		}
		OMSConfig.getInstance().checkInConfigs();
		FeedAllAccessControls.feedAllAccessControls();
		initAllUserDefined();
		createModuleListJavaScript();
		try{OnlineUserManager.getManager().startManager();}
		catch(Throwable ex){
			if(GlobalContext.getInstance().isDebug())
				System.out.println("[ERROR] VERIP Run StartOnlineManager: "+Sys.printExceptionToString(ex));
		}
		// Without a registered user support, a default file-based one is installed so makeArgs can
		// always supply IUserSupport.
		if(!GlobalContext.getInstance().getIsUserSupport()){
			GlobalContext.getInstance().setUserSupport(new DefaultUserSupport());
			System.out.println("[WARNNING] Use Default UserSupport(File User at verip/adminusers)");
		}
		Verip.fireStart();
		System.out
				.println("\r\n\r\n[VERIP] VERIP Server Started ON: "+new Cal().getString()
						+ "\r\n" + "==============LOAD VERIP SERVLET & CONFIGS DONE.=================\r\n"
						+ "\r\n");
		veripinited = true;
	}

	/**
	 * Writes a script listing module ids, e.g. modules "cms" and "shop" give var ZT_MS =
	 * ZT_MS||{};ZT_MS["cms"]=true;ZT_MS["shop"]=true; plus _hom(id) for lookups; the same text
	 * goes to three locations and write failures are ignored.
	 */
	private void createModuleListJavaScript() {
		try{
			String str="var ZT_MS = ZT_MS||{};";
			Set<String> mid = OmsContext.getContext().modules.keySet();
			for (Iterator<String> iterator = mid.iterator(); iterator.hasNext();) {
				String s = iterator.next();
				str+="ZT_MS[\""+s+"\"]=true;";
			}
			str+="function _hom(id){return ZT_MS[id]?true:false;}";
			IO.saveString(Sys.get("app.path") + "/verip_private/core/js/_automodules.js", str, "utf-8");
			IO.saveString(Sys.get("app.path") + "/verip_private/console/js/_automodules.js", str, "utf-8");
			IO.saveString(Sys.get("app.path") + "/verip_private/_automodules.js", str, "utf-8");
		}catch(Exception ex){
		}
	}

	/**
	 * The configured class must implement IAccessControl and have a no-argument constructor; when
	 * it is missing, empty or fails to load, DefaultAccessControl is installed, so an access
	 * control is set in every case.
	 */
	private void initAllUserDefined() {
		String userChecker = OMSConfig.getInstance().getProperty(
				"oms.user.checker.class");
		if (userChecker != null && !"".equals(userChecker)) {
			try {
				IAccessControl us = (IAccessControl) Class.forName(userChecker)
						.newInstance();
				if (GlobalContext.getInstance().isDebug())
					System.out.println("[VERIP-USER-CHECKER-ADDED] "
							+ userChecker);
				ctx.setAccessControl(us);
			} catch (Exception e) {
				if (GlobalContext.getInstance().isDebug())
					e.printStackTrace();
				ctx.setAccessControl(new DefaultAccessControl());
			}
		} else {
			ctx.setAccessControl(new DefaultAccessControl());
		}
	}

	/**
	 * Registers global forward names used as the last lookup in service; several are also names
	 * the code itself returns or looks up, such as "xml", "nullpage", "veripnotgrant",
	 * "invalidview" and "erroradater"; "indexfact" is a redirect to a relative "index.jsp".
	 */
	private void addPublicForwards() {
		ActionFactory.getInstance().addView(
				new ForwardView("xml", "/WEB-INF/views/public/xml.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("etemplatepage",
						"/WEB-INF/views/public/etemplatepage.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("norole", "/WEB-INF/views/public/norole.jsp",
						false));
		ActionFactory.getInstance().addView(
				new ForwardView("innernorole",
						"/WEB-INF/views/public/innernorole.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("innerlogin",
						"/WEB-INF/views/public/innerlogin.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("smalllogin",
						"/WEB-INF/views/public/smalllogin.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("login", "/WEB-INF/views/public/login.jsp",
						false));
		ActionFactory.getInstance().addView(
				new ForwardView("innertip", "/WEB-INF/views/public/innertip.jsp",
						false));
		ActionFactory.getInstance().addView(
				new ForwardView("tip", "/WEB-INF/views/public/tip.jsp",
						false));
		ActionFactory.getInstance().addView(
				new ForwardView("index", "/WEB-INF/views/index.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("erroradater", "/WEB-INF/views/public/erroradater.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("invalidview", "/WEB-INF/views/public/erroradaterinvalidview.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("nullpage", "/WEB-INF/views/public/nullpage.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("veripnotgrant", "/WEB-INF/views/public/veripnotgrant.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("secondpasswordcheck", "/WEB-INF/views/public/secondpasswordcheck.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("csrfcheckerror", "/WEB-INF/views/public/csrfcheckerror.jsp", false));
		ActionFactory.getInstance().addView(
				new ForwardView("indexfact", "index.jsp", true));
	}

	/**
	 * Strips ctx from the front of uri, returns uri unchanged when ctx is null or empty, and
	 * returns null when uri does not start with ctx.
	 */
	public String getUri(String ctx, String uri) {
		if (ctx != null && !"".equals(ctx)) {
			if (uri != null && uri.startsWith(ctx))
				return uri.substring(ctx.length());
			return null;
		}
		return uri;
	}

	/**
	 * A configured directory is created if absent, one level only via mkdir; otherwise the
	 * container temp directory attribute is used, and null results if neither exists.
	 */
	private String getSaveDir(ServletContext servletContext) {
		// 以系统配置为准，无配置则使用容器临时目录进行保存
		String saveDir = multTempDir;
		if (saveDir == null || saveDir.equals("")) {
			File tempdir = (File) servletContext
					.getAttribute("javax.servlet.context.tempdir");
			if (tempdir != null)
				saveDir = tempdir.toString();
		} else {
			File multipartSaveDir = new File(saveDir);
			if (!multipartSaveDir.exists())
				multipartSaveDir.mkdir();
		}
		if(GlobalContext.getInstance().isDebug())
			System.out.println("SaveDIR: "+saveDir);
		return saveDir;
	}

	/**
	 * Defaults to ApacheUploadImpl when verip.upload.class is blank; if the class cannot be
	 * loaded, uploader stays null, this call returns null, and the lookup is retried on the next
	 * call.
	 */
	protected MultiRequest getMultRequest() {
		if (uploader == null) {
			String multClass = Sys.get("verip.upload.class");
			if ((multClass == null) || "".equals(multClass.trim())) {
				multClass = "zt.verip.web.core.upload.ApacheUploadImpl";
			}
			try {
				uploader = Class.forName(multClass);
			} catch (ClassNotFoundException e) {
			}
		}
		try {
			return (MultiRequest) uploader.newInstance();
		} catch (Exception e) {
			return null;
		}
	}

	protected HttpServletRequest prepareRequest(HttpServletRequest request,
			HttpServletResponse response) {
		// A request already wrapped, e.g. one forwarded back into this servlet, is returned as-is
		// so it is not wrapped twice.
		if (request instanceof OMSServletWrapper)
			return request;
		HttpServletRequest wrapper = null;
		String ct = request.getContentType();
		// Multipart is detected by substring, so content types carrying a boundary parameter still
		// match.
		if ((ct != null) && (ct.indexOf("multipart/form-data") != -1)) {
			MultiRequest multi = getMultRequest();
			wrapper = new MultipartRequestWrapper(request, multi,
					getSaveDir(getServletContext()));
		} else {
			wrapper = new OMSServletWrapper(request);
		}
		return wrapper;
	}

	@Override
	public void destroy() {
		// Clearing the flag first makes requests arriving during shutdown get the loading page.
		veripinited = false;
		try{OnlineUserManager.getManager().setStatus(1);}
		catch(Throwable ex){
		}
		try{if(Verip.getExecutor()!=null) Verip.getExecutor().stop();}
		catch(Throwable ex){
		}
		try{
			// Each destroy hook runs in its own try, so one failing hook does not prevent the rest
			// from running.
			for (Iterator<IDestroyable> iterator = ctx.getDestroys().iterator(); iterator.hasNext();) {
				IDestroyable d = iterator.next();
				try{
					d.destroy();
				}catch(Exception ex){
				}
			}
		}
		catch(Throwable ex){
		}
		Verip.fireStop();
		super.destroy();
	}

}
