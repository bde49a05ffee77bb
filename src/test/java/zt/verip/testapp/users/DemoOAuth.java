/*
 * Implements OAuth with no remote provider. The auth URL sends the provider key straight back as
 * the code. The token and open id are built from that code, and the user info takes its nickname
 * from the open id.
 */
package zt.verip.testapp.users;

import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.oauth.AccessToken;
import zt.verip.web.core.oauth.OAuth;
import zt.verip.web.core.oauth.OpenID;
import zt.verip.web.core.oauth.UserInfo;

/** An application's provider: here the code handed back stands for the person. */
public class DemoOAuth implements OAuth {

	public String getAuthURL(VeripRequestContext ctx, String providerKey, String returnURL) {
		// For return URL r and provider key p, the result is r?code=p.
		return returnURL + "?code=" + providerKey;
	}

	public AccessToken getToken(VeripRequestContext ctx, String appid, String appSecret, String code) {
		AccessToken t = new AccessToken();
		// With appid app and code c, the token is app-c and the open id set on it is open-c.
		t.setToken(appid + "-" + code);
		t.setOpenid("open-" + code);
		return t;
	}

	public OpenID getOpenID(VeripRequestContext ctx, AccessToken token) {
		return token.getOpenID();
	}

	public UserInfo getUserInfo(VeripRequestContext ctx, AccessToken token, OpenID openID, String callbackurl, String referer) {
		UserInfo u = new UserInfo();
		u.setOpenid(openID.getOpenid());
		u.setNickname("Nick " + openID.getOpenid());
		return u;
	}
}
