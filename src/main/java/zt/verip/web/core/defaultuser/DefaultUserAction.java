/*
 * Web actions under /veripdefaultuser that manage local user accounts and sign users in and out.
 * The admin views check for the admin or root role and reply with an XML status code, which stays
 * at 406 unless the block completes. When DefaultUserSupport.IS_CONNECT is set, they call
 * ctx.error with 403 for most edits. The four login views (login, loginredirect, loginx,
 * logincookie) differ in what they check and in how they report the result. The first three run an
 * optional verify-code check, a lookup through DefaultUserSupport.getUser, an optional status
 * check and a comparison of MD5(userName+password) with the stored password. On success each sets
 * the login cookie, calls the global user support's login and fires USER_LOGIN.
 */
package zt.verip.web.core.defaultuser;

import java.net.URL;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.events.Event;
import zt.verip.commons.events.EventCenter;
import zt.verip.web.core.CodeException;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.WebRequestUserAuthContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.servlet.ForwardViewException;
import zt.verip.web.jsp.VeripCookie;
import zt.verip.web.sso.VerifyCode;

@OMSAction(key="usera",module="core",name="/veripdefaultuser",
		forwards={
		@Forward(name="userlist",type=ForwardType.ADMIN_JSP,uri="users/userlist.jsp"),
		@Forward(name="loginpage",type=ForwardType.ADMIN_JSP,uri="users/loginpage.jsp"),
})
public class DefaultUserAction {

	// The template request value picks the frame template, and framecontent is used when the value
	// fails the ctx.hl check.
	@OMSView(csrf=false)
	public String userlist(VeripRequestContext ctx) {
		ctx.checkRolesForwardInner("admin,root");
		String template=ctx.vg("template");
		if(!ctx.hl(template)){
			template="framecontent";
		}
		ctx.add("userlist_template_id", template);
		ctx.add("list", User.getUserList());
		return "userlist";
	}
	
	@OMSView
	public String save(VeripRequestContext ctx)
	{
		// A CodeException from anywhere in the block supplies the reply code. Any other throwable
		// is swallowed and leaves 406.
		int code=406;
		try
		{
			ctx.checkRolesForwardInner("admin,root");
			User u=(User) ctx.mapx(User.class);
			User o=User.findByPrimaryKey(u.getUserName());
			// With a connector active, only the admin account passes this check, and every other
			// name goes to ctx.error(403).
			if(DefaultUserSupport.IS_CONNECT&&!"admin".equals(u.getUserName())){
				ctx.error(403);
			}
			// A name with no stored record becomes a new account set up through newPass. An
			// existing record takes the submitted fields through setToMe.
			if(o==null)
			{
				o=u;
				o.newPass(u);
			}else{
				o.setToMe(u);
			}
			// A missing or empty photo is replaced by the bundled default image.
			if(o.getPhoto()==null||"".equals(o.getPhoto())){
				o.setPhoto("verip_private/images/photo.png");
			}
			o.save();
			code=200;
		}catch(CodeException tx){
			code=tx.getCode();
		}catch(Throwable tx){
		}
		return ctx.xmld(code,"");
	}
	
	@OMSView
	public String delete(VeripRequestContext ctx)
	{
		int code=406;
		try
		{
			ctx.checkRolesForwardInner("admin,root");
			User u=(User) ctx.mapx(User.class);
			// The admin account can never be deleted here. The plain Exception falls into the
			// generic catch, so the reply stays 406.
			if("admin".equals(u.getUserName())){
				throw new Exception("Can not Delete admin!");
			}
			// Any deletion goes to ctx.error(403) while a connector is active.
			if(DefaultUserSupport.IS_CONNECT){
				ctx.error(403);
			}
			User.delete(u.getUserName());
			code=200;
		}catch(CodeException tx){
			code=tx.getCode();
		}catch(Throwable tx){
		}
		return ctx.xmld(code,"");
	}

	@OMSView
	public String chpass(VeripRequestContext ctx)
	{
		// Only a generic catch follows, so a CodeException here also yields 406 instead of its own
		// code.
		int code=406;
		try
		{
			ctx.checkRolesForwardInner("admin,root");
			User u=(User) ctx.mapx(User.class);
			if(DefaultUserSupport.IS_CONNECT&&!"admin".equals(u.getUserName())){
				ctx.error(403);
			}
			// An unknown user name leaves o null, so newPass throws and the reply is 406.
			User o=User.findByPrimaryKey(u.getUserName());
			o.newPass(u);
			o.save();
			code=200;
		}catch(Throwable tx){
		}
		return ctx.xmld(code,"");
	}

	@OMSView
	public String chroles(VeripRequestContext ctx)
	{
		int code=406;
		try
		{
			ctx.checkRolesForwardInner("admin,root");
			User u=(User) ctx.mapx(User.class);
			// Role changes go to ctx.error(403) for every account, admin included, while a
			// connector is active.
			if(DefaultUserSupport.IS_CONNECT){
				ctx.error(403);
			}
			User o=User.findByPrimaryKey(u.getUserName());
			o.newRoles(u);
			o.save();
			code=200;
		}catch(Throwable tx){
		}
		return ctx.xmld(code,"");
	}

	@OMSView
	public String chpassself(VeripRequestContext ctx)
	{
		int code=406;
		try
		{
			// Acts on the logged-in user found by ctx.getUID. The submitted user only supplies the
			// new password, though the connector check below reads its userName.
			ctx.checkLogin();
			User u=(User) ctx.mapx(User.class);
			User o=User.findByPrimaryKey(ctx.getUID());
			if(DefaultUserSupport.IS_CONNECT&&!"admin".equals(u.getUserName())){
				ctx.error(403);
			}
			// The stored password is compared with MD5 of the user name followed by the password.
			// For example, user bob with old password secret must match md5("bobsecret"); a
			// mismatch goes to error 407.
			String oldpass=MD5.md5(o.getUserName()+""+ctx.vg("oldpass"));
			if(!oldpass.equals(o.getPassWord())){
				ctx.error(407);
			}
			// The new password must pass ctx.hl and have at least 6 characters, otherwise error
			// 408. For example, "abc12" has 5 characters and is rejected.
			if(!ctx.hl(u.getPassWord())||u.getPassWord().length()<6){
				ctx.error(408);
			}
			o.newPass(u);
			o.save();
			code=200;
		}catch(Throwable tx){
		}
		return ctx.xmld(code,"");
	}
	
	// The return URL comes from the rurl parameter after Sys.unicode2Ascii, and defaults to
	// index.oms when it is null or empty.
	@OMSView(csrf=false)
	public String loginpage(HttpServletRequest request){
		request.setAttribute("showlogin", 1);
		String rurl=Sys.unicode2Ascii(Sys.g(request, "rurl"));
		if(rurl==null||"".equals(rurl)){
			rurl="index.oms";
		}
		request.setAttribute("rurl", rurl);
		return "loginpage";
	}
	
    // Heartbeat that replies <c>true</c> or <c>false</c>. fire drops the event when the UID is
    // null or empty, so an anonymous heartbeat raises no USER_HB.
    @OMSView(csrf=false,xml=true,csrftoken=false)
    public String hb(HttpServletRequest request)
    {
    	request.setAttribute("xml", "<c>"+Sys.isLogin(request)+"</c>");
    	fire(Events.USER_HB,Sys.getLoginUID(request));
    	return "xml";
    }
    
    // If an exception occurs midway, the reply keeps whatever was already built, which can be only
    // the <st> element.
    @OMSView(csrf=false,xml=true,csrftoken=false)
    public String hbuser(HttpServletRequest request)
    {
    	String s="";
    	try{
    		s+="<st>"+Sys.isLogin(request)+"</st>";
    		if(Sys.isLogin(request)){
    			s+="<uid>"+Sys.getLoginUserName(request)+"</uid>";
    		}
    	}catch(Exception ex){
    		
    	}
    	request.setAttribute("xml", "<c>"+s+"</c>");
    	fire(Events.USER_HB,Sys.getLoginUID(request));
    	return "xml";
    }

    // Throws ForwardViewException("norole") unless the request holds the admin or root role.
    void checkAdmin(HttpServletRequest request)
    {
    	if(!Sys.hasRole(request,"admin,root"))
    		throw new ForwardViewException("norole");
    }

    // Throws ForwardViewException("notallowreg") when isAllowReg returns false.
    static void checkReg(HttpServletRequest request)
    {
    	if(!isAllowReg())
    		throw new ForwardViewException("notallowreg");
    }
	
	// Each failure sets login_error and throws a bare Exception: 103 for a bad verify code, 100
	// for no user, 104 for status 0, 101 for a wrong password. The catch then returns the login
	// forward, and success returns index.
	@OMSView(action = "usera", name = "login", csrf = false)
    public String login(HttpServletRequest request,
    		WebRequestUserAuthContext ctx,
    		HttpServletResponse response,
    		VeripRequestContext rctx)
	{
		try{
			if("true".equalsIgnoreCase(Sys.SC("user.login.allow.verify"))){
				if(!VerifyCode.verify(request)){
					request.setAttribute("login_error", 103);
					throw new Exception();
				}
			}
			String uid=rctx.vg("userName");
			String pwd=rctx.vg("passWord");
			User u=null;
			// A failed lookup is swallowed and treated the same as an unknown user.
			try
			{
				u=DefaultUserSupport.getUser(uid,pwd);
			}
			catch(Exception e){}
			if(u==null){
				request.setAttribute("login_error", 100);
				throw new Exception();
			}
			// The status check runs only when user.login.allow.status is "true", ignoring case.
			if("true".equalsIgnoreCase(Sys.SC("user.login.allow.status"))){
				if(u.getStatus()==0){
					request.setAttribute("login_error", 104);
					throw new Exception();
				}
			}
			String md=new MD5().md5String(u.getUserName()+pwd);
			if(!md.equals(u.getPassWord())){
				request.setAttribute("login_error", 101);
				throw new Exception();
			}
			// The cookie, log, stat hook and global login run only after every check has passed,
			// and USER_LOGIN is fired last.
			Sys.loginCookie(rctx, u.getUserName(), u.getPassWord());
			rctx.log("UserLogin", u.getUserName());
			stat(u,request);
			GlobalContext.getInstance().getUserSupport().login(ctx, u.getUserName());
			this.fire(Events.USER_LOGIN, u.getUserName());
			return "index";
		}catch(Exception e)
		{
			return "login";
		}
	}
	
	// Runs the same checks as login but always renders loginpage, and reports the outcome through
	// login_error and showlogin.
	@OMSView(csrf = false)
    public String loginredirect(HttpServletRequest request,
    		WebRequestUserAuthContext ctx,
    		HttpServletResponse response,
    		VeripRequestContext rctx)
	{
		int login_error=109;
		try{
			if("true".equalsIgnoreCase(Sys.SC("user.login.allow.verify"))){
				if(!VerifyCode.verify(request)){
					login_error=103;
					throw new Exception();
				}
			}
			String uid=rctx.vg("userName");
			String pwd=rctx.vg("passWord");
			User u=null;
			try
			{
				u=DefaultUserSupport.getUser(uid,pwd);
			}
			catch(Exception e){}
			if(u==null){
				login_error=100;
				throw new Exception();
			}
			if("true".equalsIgnoreCase(Sys.SC("user.login.allow.status"))){
				if(u.getStatus()==0){
					login_error=104;
					throw new Exception();
				}
			}
			String md=new MD5().md5String(u.getUserName()+pwd);
			if(!md.equals(u.getPassWord())){
				login_error=101;
				throw new Exception();
			}
			// Resets to 109 after the checks pass, so a failure in the cookie or the global login
			// reports 109. The code becomes 200 only once the global login returns.
			login_error=109;
			Sys.loginCookie(rctx, u.getUserName(), u.getPassWord());
			stat(u,request);
			GlobalContext.getInstance().getUserSupport().login(ctx, u.getUserName());
			login_error=200;
			// On success the page gets rurl (default index.oms) and showlogin=0.
			String rurl=Sys.unicode2Ascii(Sys.g(request, "rurl"));
			if(rurl==null||"".equals(rurl)){
				rurl="index.oms";
			}
			request.setAttribute("rurl", rurl);
			request.setAttribute("showlogin", 0);
			rctx.log("UserLogin", u.getUserName());
			this.fire(Events.USER_LOGIN, u.getUserName());
		}catch(Exception e)
		{
			// On failure the exception is exposed as errors and the form is shown again.
			request.setAttribute("errors", e);
			request.setAttribute("showlogin", 1);
		}
		request.setAttribute("login_error", login_error);
		return "loginpage";
	}
	
	
	// Registration is allowed unless user.allow.reg equals "false", ignoring case, so a null value
	// allows it.
	public static boolean isAllowReg(){
		return !("false".equalsIgnoreCase(Sys.SC("user.allow.reg")));
	}
	
	// Reports its result through Sys.set: 100 when no user is found, 101 when the vid cookie does
	// not match, 107 when Sys.isCookieSlaver is false, and otherwise the initial 200.
	@OMSView(csrf=false)
	public String logincookie(HttpServletRequest request,
			WebRequestUserAuthContext ctx,
			VeripRequestContext rctx){
		int code=200;
		try{
			String uid=VeripCookie.readCookieValue(request,"zt_verip_uid");
			String vid=VeripCookie.readCookieValue(request,"zt_verip_vid");
			User u=null;
			try{
				// With cookie verification off, the user is never looked up and u stays null. The
				// null check before stat allows for that case.
				if(Sys.isCookieVerify()){
					u= (User) User.findByPrimaryKey(uid);
				}}catch(Exception e){}
			if(u==null&&Sys.isCookieVerify()){
				code=100;
				throw new Exception();
			}
			if(Sys.isCookieVerify()){
				// The vid cookie must equal Sys.getCookieVerify for the stored name and password,
				// compared ignoring case.
				String nvid=Sys.getCookieVerify(u.getUserName(), u.getPassWord());
				if(!nvid.equalsIgnoreCase(vid)){
					code=101;
					throw new Exception();
				}
			}
			if(!Sys.isCookieSlaver()){
				code=107;
				throw new Exception();
			}
			if(u!=null){
				stat(u,request);
			}
			// The global login uses the raw uid cookie value, not the name from the stored record.
			GlobalContext.getInstance().getUserSupport().login(ctx, uid);
			this.fire(Events.USER_LOGIN, u.getUserName());
			rctx.log("UserLoginCookie", u.getUserName());
		}catch(Exception e){}
		// The code is written even after a failure, because the catch is empty.
		Sys.set(request,code);
		return "xml";
	}
	
	// Hook called after a successful login; does nothing here.
	protected static void stat(User u,HttpServletRequest request){}
	
	// XML variant of login. Each failed check writes its code with Sys.setXML and returns at once,
	// and any unexpected exception reports 102.
	@OMSView(action = "usera", name = "loginx", csrf = false)
    public String loginx(HttpServletRequest request,
    		WebRequestUserAuthContext ctx,
    		HttpServletResponse response,
    		VeripRequestContext wctx)
	{
		try{
			if("true".equalsIgnoreCase(Sys.SC("user.login.allow.verify"))){
				if(!VerifyCode.verify(request)){
					Sys.setXML(request,103);
					return "xml";
				}
			}
			String uid=wctx.vg("userName");
			String pwd=wctx.vg("passWord");
			User u=null;
			try
			{
				u=DefaultUserSupport.getUser(uid,pwd);
			}
			catch(Exception e){}
			if(u==null){
				Sys.setXML(request,100);
				return "xml";
			}
			if("true".equalsIgnoreCase(Sys.SC("user.login.allow.status"))){
				if(u.getStatus()==0){
					Sys.setXML(request,104);
					return "xml";
				}
			}
			String md=new MD5().md5String(u.getUserName()+pwd);
			if(!md.equals(u.getPassWord())){
				Sys.setXML(request,101);
				return "xml";
			}
			stat(u,request);
			// 200 is set before the global login and the cookie, so an exception in either
			// overwrites it with 102.
			Sys.setXML(request,200);
			GlobalContext.getInstance().getUserSupport().login(ctx, u.getUserName());
			Sys.loginCookie(wctx, u.getUserName(), u.getPassWord());
			wctx.log("UserLoginXML", u.getUserName());
			this.fire(Events.USER_LOGIN, u.getUserName());
			return "xml";
		}catch(Exception e)
		{
			Sys.setXML(request,102);
			return "xml";
		}
	}

	// Returns the host part of the request URL without the port, and falls back to
	// request.getLocalName when the URL cannot be parsed.
	protected String getRequestHost(HttpServletRequest request){
		try{
		String url=request.getRequestURL().toString();
		URL u=new URL(url);
		return u.getHost();
		}catch(Exception e){
			return request.getLocalName();
		}
	}

    // Reads the UID before logging out so that the USER_LOGOUT event still names the user. The
    // cookie is cleared even when the global logout throws.
    @OMSView(action = "usera", name = "logout", csrf = false)
    public String logout(HttpServletRequest request,
    		WebRequestUserAuthContext ctx,
    		HttpServletResponse response,
    		VeripRequestContext wctx)
    {
    	String uid=wctx.getUID();
    	try
    	{
    		wctx.log("UserLogout", uid);
    		GlobalContext.getInstance().getUserSupport().logout(ctx);
        }
    	catch(Exception e)
        {
    		
        }
    	Sys.logoutCookie(wctx);
    	this.fire(Events.USER_LOGOUT, uid);
    	return "indexfact";
    }
    
    // Reports 200 or 102 through Sys.setXML. The cookie is cleared and the event is fired in
    // either case.
    @OMSView(action = "usera", name = "logoutxml", csrf = false)
    public String logoutxml(HttpServletRequest request,
    		WebRequestUserAuthContext ctx,
    		HttpServletResponse response,
    		VeripRequestContext wctx)
    {
    	String uid=wctx.getUID();
    	try
    	{
    		wctx.log("UserLogout", uid);
    		GlobalContext.getInstance().getUserSupport().logout(ctx);
        	Sys.setXML(request,200);
        }
    	catch(Exception e)
        {
        	Sys.setXML(request,102);
        }
    	Sys.logoutCookie(wctx);
    	this.fire(Events.USER_LOGOUT, uid);
    	return "xml";
    }
    
    // Sends the user id under the key userid. Null or empty ids or event names are dropped, and
    // failures from EventCenter are swallowed.
    private void fire(String event,String uid){
    	if(uid==null||"".equals(uid)){return;}
    	if(event==null||"".equals(event)){return;}
    	try{
    		Event ue=new Event(event);
    		ue.putData("userid", uid);
    		EventCenter.fire(ue);
    	}catch(Exception ex){
    		
    	}
    }
    
    // Of these names, only USER_LOGIN, USER_LOGOUT and USER_HB are fired in this class.
    public static final class Events{
    	public static final String PASSWORD_CHANGE_SELF="user_passchself";
    	public static final String ROLES_CHANGED="user_rolech";
    	public static final String PASSWORD_RESETED="user_passwordreset";
    	public static final String USER_DELETED="user_delete";
    	public static final String USER_LOGIN="user_login";
    	public static final String USER_LOGOUT="user_logout";
    	public static final String USER_HB="user_hb";
    	public static final String USER_CREATED="user_createreg";
    	public static final String UPDATE_BY_ADMIN="user_updateadmin";
    	public static final String UPDATE_SELF="user_updateself";
    }
}
