/*
 * Exposes an HTTP login endpoint named user that checks a user id against a hashed password and
 * answers with a small XML result document.
 */
package zt.verip.web.sso;

import zt.verip.commons.annotation.WSParam;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.core.CUser;
import zt.verip.commons.util.XML;
import zt.verip.web.core.annotation.HTTPService;
import zt.verip.web.core.annotation.HTTPServiceEndPoint;

/**
 * SSO用户服务类
 * 
 */
@HTTPServiceEndPoint(name = "user")
public class SSOUserService {

	@HTTPService(
	    xml = true,
	    params = { @WSParam(name = "uid", order = 0), @WSParam(name = "pwd", order = 1) }
	)
	public String login(String uid, String pwd) {
		String xml = "<result>";
		try {
			CUser user = new CUser(uid);
			if (user.getRaw() == null) {
				xml += "<error>NotFound</error>";
				// Throwing skips the password check, and the empty catch swallows this and any
				// other failure, so the result element is still closed.
				throw new Exception();
			}
			String pass = user.getPassWord();
			// The caller must send the MD5 of the stored password followed by the uid; for stored
			// password p and uid u, only pwd equal to MD5(p + u) succeeds.
			String md5 = MD5.md5(pass + uid);
			if (md5.equals(pwd)) {
				String roles = user.getRoles();
				String nickName = user.getNickName();
				String trueName = user.getTrueName();

				xml += "<success>OK</success>";
				xml += "<roles>" + XML.es(roles) + "</roles>";
				xml += "<nick>" + XML.es(nickName) + "</nick>";
				xml += "<name>" + XML.es(trueName) + "</name>";
			} else {
				xml += "<error>PasswordError</error>";
			}
		} catch (Exception ex) {
		}
		xml += "</result>";
		return xml;
	}
}
