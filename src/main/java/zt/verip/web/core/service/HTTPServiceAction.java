/*
 * Serves registered service methods over HTTP. execute splits s_key into an endpoint and a
 * service, applies the stored access rule, builds the method's arguments from request values by
 * reflection, invokes it and writes the result as XML, JSON or JSONP, an encoded object tree, or
 * plain text. The admin-only accessconfig, save, get and remove views maintain those access rules
 * through AccessConfigFactory. For checktype 2 and 3 rules a client must call random first:
 * checkRoles compares s_verify with the MD5 of a password plus the random id issued for the vid.
 * access relays request values to a remote host that the system setting allows.
 */
package zt.verip.web.core.service;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.ZT;
import zt.verip.commons.codec.Base64;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.core.CUser;
import zt.verip.commons.core.DataEncodeContext;
import zt.verip.commons.http.HTTPAccess;
import zt.verip.commons.json.JSONUtil;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.StringHelper;
import zt.verip.commons.util.XML;
import zt.verip.commons.util.XMLEncodeUtil;
import zt.verip.commons.webservice.WebServiceParameter;
import zt.verip.web.core.CodeException;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.access.AccessConfig;
import zt.verip.web.core.access.AccessConfigFactory;
import zt.verip.web.core.access.RandomID;
import zt.verip.web.core.access.RandomIDManager;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

@OMSAction(
	key = "http",
	module = "core",
	name = "/s",
	forwards = {
		@Forward(name = "accessconfig", type = ForwardType.ADMIN_JSP, uri = "accessconfig.jsp")
	}
)
public class HTTPServiceAction {
	// XML declaration bytes, prefixed to every XML body written directly to ctx.getOut(); they are
	// built once here so each handler can write them without encoding them again.
	static byte[] XML_VER = null;
	static {
		try {
			XML_VER = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n").getBytes("utf-8");
		} catch(Exception ex) {
		}
	}
	@OMSView(csrf = false)
	public String accessconfig(VeripRequestContext ctx) {
		// Every admin view runs this role check first; save, get and remove catch whatever it
		// throws and answer 405.
		ctx.checkRolesForwardInner("admin");
		ctx.add("rules", AccessConfigFactory.getInstance().getList());
		return "accessconfig";
	}

	@OMSView(csrftoken = false)
	public String save(VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("admin");
			AccessConfig ac = ctx.mapx(AccessConfig.class);
			AccessConfigFactory.getInstance().add(ac);
			ctx.set(200);
		} catch(Exception ex) {
			ctx.set(405);
		}
		return "xml";
	}

	@OMSView(csrf = false, csrftoken = false)
	public String get(VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("admin");
			// When no rule has this name, ac is null, so the next line throws and the request ends
			// as 405 like any other failure.
			AccessConfig ac = AccessConfigFactory.getInstance().get(ctx.vg("name"));
			ctx.setx(200, ac.getXMLTextString());
		} catch(Exception ex) {
			ctx.set(405);
		}
		return "xml";
	}

	@OMSView(csrftoken = false)
	public String remove(VeripRequestContext ctx) {
		try {
			ctx.checkRolesForwardInner("admin");
			AccessConfigFactory.getInstance().remove(ctx.vg("name"));
			ctx.set(200);
		} catch(Exception ex) {
			ctx.set(405);
		}
		return "xml";
	}

	@OMSView(csrf = false)
	public String random(VeripRequestContext ctx) {
		// A caller may choose its own vid; without one a fresh "vid_"-prefixed id is generated.
		// The reply "vid=rid" gives the client the random id it will need to compute s_verify.
		String vid = ctx.vg("s_vid");
		if(vid == null || "".equals(vid))
			vid = "vid_" + Sys.genId();
		RandomID rid = RandomIDManager.getInstance().getRandomID(vid);
		String ret = vid + "=" + rid.getRid();
		try {
			HttpServletResponse res = ctx.getResponse();
			res.setContentType("text/xml; charset=utf-8");
			ctx.getOut().write(XML_VER);
			ctx.getOut().write(("<result>" + ret + "</result>").getBytes("utf-8"));
		} catch(Exception ex) {
			try { ctx.getOut().write(("<result>ERROR</result>").getBytes("utf-8")); } catch(Throwable exc) {}
		}
		// The body has already been written directly, so this marker string is returned instead of
		// a view name such as "accessconfig" or "xml".
		return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
	}

	@OMSView(csrf = false)
	public String logout(VeripRequestContext ctx) {
		String vid = ctx.vg("s_vid");
		try {
			// Only a non-empty vid is removed; the reply is "OK" either way.
			if(vid != null && !"".equals(vid))
				RandomIDManager.getInstance().remove(vid);				
			HttpServletResponse res = ctx.getResponse();
			res.setContentType("text/xml; charset=utf-8");
			ctx.getOut().write(XML_VER);
			ctx.getOut().write(("<result>OK</result>").getBytes("utf-8"));
		} catch(Exception ex) {
			try { ctx.getOut().write(("<result>ERROR</result>").getBytes("utf-8")); } catch(Throwable exc) {}
		}
		return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
	}

	@OMSView(name = "default", csrftoken = false)
	public String execute(VeripRequestContext ctx) {
		try {
			HttpServletResponse resp = ctx.getResponse();
			// Expires 0 together with the two no-cache headers keeps clients from caching service
			// replies; a failure here is ignored so the call still proceeds.
			resp.setDateHeader("Expires", 0);
			resp.setHeader("Cache-Control", "No-cache");
			resp.setHeader("Pragma", "No-cache");
		}catch(Exception e) {
		}
		String n = "";
		HTTPServiceNode s = null;
		try {
			n = ctx.vg("s_key");
			boolean desc = ctx.b("s_desc", false);
			// s_key has the form "endpoint:service", e.g. "user:find" gives nd = {"user", "find"}.
			// A bare "user" is accepted only with s_desc, which returns the endpoint description.
			String[] nd = n.split(":");
			if (nd.length >= 1) {
				HTTPServiceEndPointNode ep = HTTPServiceFactory.getInstance().getEndPoint(nd[0]);
				if (ep == null) {
					throw new Exception(nd[0] + "(EndPoint) Not Found");
				}
				if (desc && nd.length == 1) {
					HttpServletResponse res = ctx.getResponse();
					res.setContentType("text/xml; charset=utf-8");
					ctx.getOut().write(XML_VER);
					ctx.getOut().write(ep.getXMLTextString().getBytes("utf-8"));
					return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
				}
				s = ep.getService(nd[1]);
				if (s == null) {
					throw new Exception(nd[1] + "(Service) Not Found");
				}
				if (desc) {
					HttpServletResponse res = ctx.getResponse();
					res.setContentType("text/xml; charset=utf-8");
					ctx.getOut().write(XML_VER);
					ctx.getOut().write(s.getXMLTextString().getBytes("utf-8"));
					return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
				}
				// Access is checked only after both description branches, so descriptions are
				// served without any access rule being applied.
				checkRoles(ctx, ep, s);
				// The content type is fixed before invocation. Encoded-object services set theirs
				// later in resXMLOrJson, so they are skipped here.
				if (s.isXml()) {
					HttpServletResponse res = ctx.getResponse();
					res.setContentType("text/xml; charset=utf-8");
					ctx.getOut().write(XML_VER);
				} else if (s.isJson()) {
					ctx.setCTJSON("utf-8");
				} else if(!s.isXMLObj()) {
					HttpServletResponse res = ctx.getResponse();
					res.setContentType("text/html; charset=utf-8");
				}
				Method m = s.getMethod();
				// Arguments are built positionally, so the method's parameter order must match the
				// service's configured input list.
				Object[] args = makeargs(ctx, s, m);
				if (m.getReturnType() == void.class || m.getReturnType() == Void.class) {
					boolean flag = false;
					try {
						// For void methods any exception from the call only turns flag false; it
						// never reaches the error block below.
						m.invoke(ep.getInstance(), args);
						flag = true;
					} catch(Throwable ex) {
						flag = false;
					}
					if (s.isXml())
						ctx.getOut().print("<result>" + flag + "</result>");
					else if (s.isJson()) {
						String jpname = s.getConfig().deconfig().jsoncallbackname();
						if (jpname == null || "".equals(jpname))
							jpname = "__callback__";
						String jsonp = ctx.vg(jpname);
						// With a JSONP name "cb" and a successful call the output is
						// cb({flag:true}), without a trailing semicolon, unlike the object path in
						// resXMLOrJson.
						String ret = "{flag:" + flag + "}";
						if (ctx.hl(jsonp)) {
							ret = jsonp + "(" + ret + ")";
						}
						ctx.getOut().print(ret);
					} else if(s.isXMLObj()) {
						ctx.getOut().print("<flag>" + flag + "</flag>");
					} else {
						ctx.getOut().print(flag + "");
					}								
				} else {
					Object v = m.invoke(ep.getInstance(), args);
					if(s.isJson() || s.isXMLObj()) {
						this.resXMLOrJson(ctx, s, v);
					} else {
						// A null return prints as "null" because of the string concatenation.
						String sv = v + "";
						ctx.getOut().write(sv.getBytes("utf-8"));
					}
				}
			} else {
				ctx.getOut().println(
						"<result><error>404</error><message>HTTPService: " + n + " ERROR: Unknown Service</message></result>");
			}
		} catch (Throwable ex) {
			// Every failure that is not a CodeException, including "Not Found" and invocation
			// errors, is reported as 405.
			int code = 405;
			try {
				if(ex instanceof CodeException)
					code = ((CodeException)ex).getCode();
				// s is still null when the endpoint or service lookup failed, so those errors
				// always use the XML form, even for JSON services.
				if (s != null) {
					if (s.isJson()) {
						String jpname = s.getConfig().deconfig().jsoncallbackname();
						if (jpname == null || "".equals(jpname))
							jpname = "__callback__";
						String jsonp = ctx.vg(jpname);
						String msg = "HTTPService: " + n + " ERROR:" + ex.getMessage();
						// The JSON error carries the code and the escaped message, e.g.
						// {"error":true, "code":402, "message":"HTTPService: a:b ERROR:..."},
						// wrapped in the callback when one is given.
						String ret = "{\"error\":true, \"code\":" + code + ", \"message\":" + ZT.jsonES(msg) + "}";
						if (ctx.hl(jsonp)) {
							ret = jsonp + "(" + ret + ")";
						}
						ctx.getOut().print(ret);
					} else {
						ctx.getOut().println("<result><error>" + code + "</error><message>" + XML.es("HTTPService: " + n + " ERROR:" + ex.getMessage())
								+ "</message></result>");
					}
				} else {
					ctx.getOut().println("<result><error>" + code + "</error><message>" + XML.es("HTTPService: " + n + " ERROR:" + ex.getMessage())
							+ "</message></result>");
				}
			} catch(Exception e) {
			}
		}
		return "_OMS_JTRIP_END_STREAM_VIEW_STRIP_";
	}

	// Encodes a method's return value as XML or JSON using the service's charset and maximum
	// nesting level, writing through the servlet output stream rather than ctx.getOut().
	private void resXMLOrJson(VeripRequestContext vrctx, HTTPServiceNode v, Object o) throws Throwable {
		HttpServletResponse response = vrctx.getResponse();		
		if(v.isXMLObj()) {
			DataEncodeContext dectx = v.createXMLJSONDeCtx();
			dectx.printcomment = vrctx.b("__printcomment__");
			String ret = XMLEncodeUtil.encodeSimpleObject(o, dectx, v.getMaxlevel(), 0, true, "");
			vrctx.setCTXML(v.getCharset());
			// When the encoding context asks for a root tag, the body is wrapped in it; an empty
			// tag name falls back to "verip", giving <verip>...</verip>.
			boolean noxml = dectx.appendroottag;
			String roottag = dectx.roottag;
			if(!vrctx.hl(roottag))
				roottag = "verip";
			response.getOutputStream().write(XML.ver(v.getCharset()).getBytes(v.getCharset()));
			if(noxml) {
				response.getOutputStream().write(("<" + roottag + ">").getBytes(v.getCharset()));
			}
			response.getOutputStream().write(ret.getBytes(v.getCharset()));
			if(noxml) {
				response.getOutputStream().write(("</" + roottag + ">").getBytes(v.getCharset()));
			}
		} else if(v.isJson()) {
			DataEncodeContext dectx = v.createXMLJSONDeCtx();
			dectx.printcomment = vrctx.b("__printcomment__");
			dectx.jsonashtmldoc = vrctx.b("__jsonashtmldoc__");			
			String ret = JSONUtil.encodeSimpleObject(o, dectx, v.getMaxlevel(), 0, true, "");
			// __jsonashtmldoc__ returns the JSON escaped inside <pre> as HTML, for viewing in a
			// browser; no JSONP wrapping is applied on that path.
			if(dectx.jsonashtmldoc) {
				vrctx.setCTHTML(v.getCharset());
				response.getOutputStream().write(("<pre>").getBytes());
				response.getOutputStream().write(XML.es(ret).getBytes(v.getCharset()));
				response.getOutputStream().write(("</pre>").getBytes());
			} else {
				vrctx.setCTJSON(v.getCharset());
				String jpname = v.getConfig().deconfig().jsoncallbackname();
				if (jpname == null || "".equals(jpname))
					jpname = "__callback__";
				String jsonp = vrctx.vg(jpname);
				if(jsonp != null && !"".equals(jsonp)) {
					ret = jsonp + "(" + ret + ");";
				}
				response.getOutputStream().write(ret.getBytes(v.getCharset()));
			}
		}
	}

	// Applies the access rule for the service, throwing a CodeException whose code execute sends
	// back. A missing rule, checktype 0 or any other unlisted type lets the call through.
	private void checkRoles(VeripRequestContext ctx, HTTPServiceEndPointNode ep, HTTPServiceNode s) throws CodeException {
		String vid = ctx.vg("s_vid");
		String vrf = ctx.vg("s_verify");
		String uid = ctx.vg("s_uid");
		boolean dologout = ctx.b("s_logout", false);
		try { 
			// The service-level rule "HS:endpoint:service" takes precedence; the endpoint-wide
			// rule "HS:endpoint" is used only when that one is absent.
			String key = "HS:" + ep.getName() + ":" + s.getName();
			AccessConfig ac = AccessConfigFactory.getInstance().get(key);
			if(ac == null) {
				key = "HS:" + ep.getName();
				ac = AccessConfigFactory.getInstance().get(key);
			}
			if(ac == null)
				return;
			// check allow ips
			// 0 - open, 1 - check login and roles, 2 - key check, 3 - username/password, check login and roles						
			if(ac.getAllowips() != null && !"".equals(ac.getAllowips().trim())) {
				String[] aip = ac.getAllowips().trim().split(";");
				String ip = ctx.getIP();
				boolean flag = false;
				for(String sip : aip) {
					if(sip == null || "".equals(sip.trim()))
						continue;
					if(ip.startsWith(sip.trim())) {
						flag = true;
						break;
					}
				}
				if(!flag)
					throw new CodeException(406);
			}
			if(ac.getChecktype() == 1) {
				// check login and roles
				if(!ctx.isLogin())
					throw new CodeException(401);
				if(ac.getAllowroles() != null && !"".equals(ac.getAllowroles())) {
					if(!ctx.hasRole(ac.getAllowroles()))
						throw new CodeException(405);
				}
				return;
			}
			if(ac.getChecktype() == 2) {
				// key check
				if(uid == null || vid == null || vrf == null || "".equals(uid) || "".equals(vid) || "".equals(vrf) || !ac.hasPass(uid))
					throw new CodeException(403);
				// The vid must refer to a random id still held by the manager (e.g. one issued by
				// random); otherwise the call fails with 402.
				RandomID id = RandomIDManager.getInstance().getRandomIDNOC(vid);
				if(id == null)
					throw new CodeException(402);
				String rid = id.getRid();
				String pass = ac.getPass(uid);
				// The expected s_verify is the MD5 of the rule's password for uid followed by the
				// random id, compared without regard to case.
				String md = MD5.md5(pass + rid);
				if(!vrf.equalsIgnoreCase(md))
					throw new CodeException(405);
				return;
			}
			if(ac.getChecktype() == 3) {
				// username/password, check login and roles, recheck pass
				if(uid == null || vid == null || vrf == null || "".equals(uid) || "".equals(vid) || "".equals(vrf) || !ac.hasPass(uid))
					throw new CodeException(403);
				// Checktype 3 still requires uid to have a password entry in the rule, but
				// verifies against the stored user's own password, and answers 401 instead of 405
				// on mismatch.
				CUser u = new CUser(uid);
				if(u.getRaw() == null)
					throw new CodeException(407);
				RandomID id = RandomIDManager.getInstance().getRandomIDNOC(vid);
				if(id == null)
					throw new CodeException(402);
				String rid = id.getRid();
				String md = MD5.md5(u.getPassWord() + rid);
				if(!vrf.equalsIgnoreCase(md))
					throw new CodeException(401);
				if(ac.getAllowroles() != null && !"".equals(ac.getAllowroles())) {
					String roles = u.getRoles();
					if(roles == null || "".equals(roles))
						throw new CodeException(405);
					String[] rs = roles.split(",");
					String[] ar = ac.getAllowroles().split(",");
					boolean flag = false;
					// Passes when the two comma lists share any entry: roles "a,b" against
					// allowroles "c,b" succeed, while "a" against "c" fails with 405.
					for(String allowRole : ar) {
						for(String role : rs) {
							if(allowRole == null || "".equals(allowRole))
								continue;
							if(allowRole.equals(role)) {
								flag = true;
								break;
							}
						}
						if(flag)
							break;
					}
					if(!flag)
						throw new CodeException(405);      		
				}			
				return;
			}
		} catch(Exception ex) {
			if(ex instanceof CodeException)
				throw (CodeException)ex;
		} finally {
			// With s_logout the vid is dropped after the check whether it passed or failed, so
			// that random id serves a single call.
			if(dologout) {
				try {
					RandomIDManager.getInstance().remove(vid);
				} catch(Exception ex) {
				}
			}
		}
	}
	// getConstructor throws rather than returning null when no public String constructor exists,
	// so the catch is what yields false.
	private boolean hasStringInCon(Class<?> c) {
		try {
			return c.getConstructor(String.class) != null;
		} catch(Exception ex) {
			return false;
		}
	}
	// Fallback value for a primitive parameter whose request value is missing or does not parse,
	// so that invoke never receives null for it.
	Object dfp(Class<?> c) {
		if (c == int.class)
			return 0;
		else if (c == long.class)
			return 0L;
		else if (c == float.class)
			return 0f;
		else if (c == double.class)
			return 0d;
		else if (c == short.class)
			return (short)0;
		else if (c == char.class)
			return '\0';
		else if (c == byte.class)
			return (byte)0;
		else if (c == boolean.class)
			return false;
		else
			return 0;
	}
	private Object[] makeargs(VeripRequestContext ctx, HTTPServiceNode s, Method m) {
		Class<?>[] c = m.getParameterTypes();
		Object[] o = new Object[c.length];
		for(int i = 0; i < c.length; i++) {
			try {
				o[i] = null;
				// The configured input entry at the same index supplies the request name. This
				// lookup runs before the type checks, so if it throws, o[i] stays null even for
				// injected types such as VeripRequestContext.
				WebServiceParameter p = s.getIn().get(i);
				String vs = ctx.vg(p.getName());
				if(c[i].isPrimitive()) {
					if(vs == null || "".equals(vs)) {
						o[i] = dfp(c[i]);
					} else {
						try {
							if (c[i] == int.class)
								o[i] = Integer.parseInt(vs);
							else if (c[i] == long.class)
								o[i] = Long.parseLong(vs);
							else if (c[i] == float.class)
								o[i] = Float.parseFloat(vs);
							else if (c[i] == double.class)
								o[i] = Double.parseDouble(vs);
							else if (c[i] == short.class)
								o[i] = Short.parseShort(vs);
							else if (c[i] == char.class)
								o[i] = vs.charAt(0);
							else if (c[i] == byte.class)
								o[i] = Byte.parseByte(vs);
							else if (c[i] == boolean.class)
								o[i] = "true".equals(vs);
							else
								o[i] = dfp(c[i]);
						} catch(Throwable tx) {
							o[i] = dfp(c[i]);
						}
					}
				} else if(hasStringInCon(c[i])) {
					// Checked before the other cases, so String and wrapper types such as Integer
					// are built from the raw value; a parse failure leaves the argument null
					// instead of a default.
					o[i] = c[i].getConstructor(String.class).newInstance(vs);
				} else if(c[i] == Date.class) {
					o[i] = DTM.string2Date(vs);
				} else if(c[i] == VeripRequestContext.class) {
					o[i] = ctx;
				} else if(c[i] == HttpServletRequest.class) {
					o[i] = ctx.getRequest();
				} else if(c[i] == HttpServletResponse.class) {
					o[i] = ctx.getResponse();
				} else if(c[i] == HTTPServiceNode.class) {
					o[i] = s;
				} else if(c[i] == Calendar.class) {
					o[i] = DTM.string2Cal(vs);
				} else if(c[i] == byte[].class) {
					o[i] = Base64.decode(vs);
				} else if(c[i] == int[].class) {
					// Comma-separated numbers become arrays, e.g. "1,2,3" gives {1, 2, 3}; a
					// single bad element discards the whole array.
					String vv[] = vs.split(",");
					int[] x = new int[vv.length];
					for(int j = 0; j < x.length; j++) {
						x[j] = Integer.parseInt(vv[j]);
					}
					o[i] = x;
				} else if(c[i] == long[].class) {
					String vv[] = vs.split(",");
					long[] x = new long[vv.length];
					for(int j = 0; j < x.length; j++) {
						x[j] = Long.parseLong(vv[j]);
					}
					o[i] = x;
				} else if(c[i] == double[].class) {
					String vv[] = vs.split(",");
					double[] x = new double[vv.length];
					for(int j = 0; j < x.length; j++) {
						x[j] = Double.parseDouble(vv[j]);
					}
					o[i] = x;
				} else if(c[i] == float[].class) {
					String vv[] = vs.split(",");
					float[] x = new float[vv.length];
					for(int j = 0; j < x.length; j++) {
						x[j] = Float.parseFloat(vv[j]);
					}
					o[i] = x;
				} else if(c[i] == short[].class) {
					String vv[] = vs.split(",");
					short[] x = new short[vv.length];
					for(int j = 0; j < x.length; j++) {
						x[j] = Short.parseShort(vv[j]);
					}
					o[i] = x;
				} else if(c[i] == char[].class) {
					// Each character of the value becomes one element; no comma splitting takes
					// place.
					char[] x = new char[vs.length()];
					for(int j = 0; j < x.length; j++) {
						x[j] = vs.charAt(j);
					}
					o[i] = x;
				} else {
					// Any other type receives the raw string, which works only when the parameter
					// accepts a String.
					o[i] = vs;
				}
			} catch (Throwable ex) {
				if(GlobalContext.getInstance().isDebug())
					ex.printStackTrace();
			}
		}
		return o;
	}

	@OMSView(csrf = false)
	public String access(VeripRequestContext ctx) {
		String s = "";
		int code = 400;
		boolean xmlraw = ctx.b("ss_xmlraw", false);
		try {
			String skey = ctx.vg("ss_key");
			String host = ctx.vg("ss_host");
			int port = ctx.i("ss_port", 80);
			// ss_type is passed on only for calls with credentials, and defaults to 2.
			int type = ctx.i("ss_type", 2);
			String uid = ctx.vg("ss_uid");
			String pass = ctx.vg("ss_pass");
			boolean usessl = ctx.b("ss_usessl", false);
			Map<String, String> pd = new HashMap<String, String>();
			Enumeration<?> e = ctx.getRequest().getParameterNames();
			while(e.hasMoreElements()) {
				String k = (String)e.nextElement();
				String v = ctx.vg(k);
				// Parameters prefixed with ss_ control the relay itself and are not forwarded, and
				// neither is omsv; the caller's addresses are added under _FW_IP_ADDR keys.
				if(!k.startsWith("ss_")) {
					if(!"omsv".equals(k))
						pd.put(k, v);
				}				
			}
			pd.put("_FW_IP_ADDR", ctx.getIP());
	        pd.put("_FW_IP_ADDR_ALL", ctx.getIPAll());			
			// only the hosts listed in verip.system.allowaccesshosts are reached
			if(!("," + Sys.getSys("verip.system.allowaccesshosts") + ",").contains("," + host + ","))
				throw new CodeException(403, "host not allowed: " + host);
			// Without ss_uid the remote host is called without credentials.
			if(uid == null || "".equals(uid))
				s = HTTPAccess.access(host, port, skey, usessl, pd);
			else
				s = HTTPAccess.access(host, port, skey, uid, pass, type, usessl, pd);
			code = 200;
		} catch(Exception ex) {
			s = "ERROR:" + ex.getMessage();
			code = 405;
		}
		// ss_xmlraw embeds the remote reply as raw XML after removing its UTF-8 declaration;
		// otherwise the reply is escaped and sent as text.
		if(xmlraw) {
			if(s == null)
				s = "";
			s = StringHelper.$replace(s, "<?xml version=\"1.0\" encoding=\"utf-8\"?>", "");
			return ctx.xmld(code, s);
		}
		return ctx.xmld(code, XML.es(s));
	}
}
