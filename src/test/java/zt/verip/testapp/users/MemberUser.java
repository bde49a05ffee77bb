package zt.verip.testapp.users;

import zt.verip.web.core.AbstractAppUserSupport;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.AppUserDefine;

/** An application's own user kind: the members of the site, kept in the session. */
@AppUserDefine
public class MemberUser extends AbstractAppUserSupport {

	public String getAppUserID() {
		return "member";
	}

	public String getAppUserIDKey() {
		return "TESTAPP_MEMBER_UID";
	}

	public String getCurrentUserRoles(VeripRequestContext ctx) {
		// A logged-in member has the single role member; anyone else has none, an empty string.
		return isLogin(ctx) ? "member" : "";
	}
}
