/*
 * Holds the application's user-feature views, most of which answer with ctx.xmld. The member views
 * get the member user kind through userkey and receive its facade as a parameter. pay checks the
 * pay second password before doing anything. oauth runs the OAuth steps in order, logs in the open
 * id and forwards to the oauthme JSP.
 */
package zt.verip.testapp.users;

import zt.verip.web.core.AppUserWebFacade;
import zt.verip.web.core.IAppUserSupport;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.Forward;
import zt.verip.web.core.annotation.ForwardType;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.core.oauth.AccessToken;
import zt.verip.web.core.oauth.OAuth;
import zt.verip.web.core.oauth.OAuthUtil;
import zt.verip.web.core.oauth.OpenID;
import zt.verip.web.core.oauth.UserInfo;

/** An application's pages behind a second password, its own user kind and a third-party login. */
@OMSAction(module = "app", name = "/usersapp", forwards = {
		@Forward(name = "oauthme", uri = "/WEB-INF/views/usersapp/oauth.jsp", type = ForwardType.PURE_URI) })
public class UsersAppAction {

	/** The code the verify-code image shows (as the person reading the image would type it). */
	@OMSView(csrf = false)
	public String seecode(VeripRequestContext ctx) {
		String key = ctx.g("key");
		// A missing or empty key reads the session attribute VERIFY_KEY; any other key reads the
		// session attribute of that name.
		return ctx.xmld(200, ctx.getRequest().getSession().getAttribute(key == null || "".equals(key) ? "VERIFY_KEY" : key));
	}

	@OMSView
	public String pay(VeripRequestContext ctx) {
		// The check comes first, so paid is returned only after the call returns normally.
		ctx.checkSecondPassword("pay");
		return ctx.xmld(200, "paid");
	}

	@OMSView(userkey = "member")
	public String mlogin(VeripRequestContext ctx, AppUserWebFacade member) {
		// Logs in under the uid parameter and answers with the UID the facade reports afterwards.
		member.login(ctx.g("uid"));
		return ctx.xmld(200, member.getUID());
	}

	@OMSView(userkey = "member")
	public String mwho(VeripRequestContext ctx, IAppUserSupport us, AppUserWebFacade member) {
		// A visitor who is not logged in gets 401 with the user kind id. A logged-in member gets
		// id:uid:role-check, for example member:u1:true.
		if (!member.isLogin())
			return ctx.xmld(401, us.getAppUserID());
		return ctx.xmld(200, us.getAppUserID() + ":" + member.getUID() + ":" + member.hasRoles("member"));
	}

	@OMSView
	public String oauth(VeripRequestContext ctx) throws Exception {
		// The steps follow what each one needs: the token from the code, the open id from the
		// token, and the user info from both. The open id is then logged in and the user info is
		// stored globally under oauth_login_user.
		OAuth o = OAuthUtil.getOAuth(DemoOAuth.class);
		AccessToken t = o.getToken(ctx, "app", "secret", ctx.g("code"));
		OpenID id = o.getOpenID(ctx, t);
		UserInfo u = o.getUserInfo(ctx, t, id, null, null);
		ctx.oauth().login(id.getOpenid());
		ctx.setDataGlobal("oauth_login_user", u);
		return "oauthme";
	}
}
