/*
 * Registers an app-user type whose ID and ID key are both the constant KEY, and which reports an
 * empty role string for every request.
 */
package zt.verip.web.core.oauth;

import zt.verip.web.core.AbstractAppUserSupport;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.AppUserDefine;

@AppUserDefine
public class OAuthLoginUser extends AbstractAppUserSupport {
	
	public static final String KEY = "ZT_VERIP_OAUTH_THIRDLOGIN_US";

	@Override
	public String getAppUserID() {
		return KEY;
	}

	@Override
	public String getAppUserIDKey() {
		return KEY;
	}

	@Override
	public String getCurrentUserRoles(VeripRequestContext ctx) {
		return "";
	}
}
