/*
 * Puts the license machine code into every request as the attribute verip_mcode, because fitType
 * accepts any request, action and view. If getting the code fails, the attribute is simply left
 * unset.
 */
package zt.verip.web.core.license;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.license.LicenseCheckManager;
import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.annotation.PublicSetter;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;

@PublicSetter
public class PublicLicenseSetter implements IPublicSetter {

	@Override
	public boolean fitType(HttpServletRequest request, Action action, View omsv, ForwardView fv) {
		return true;
	}

	@Override
	public void setObjects(HttpServletRequest req) {
		try {

			req.setAttribute("verip_mcode", LicenseCheckManager.getMcode());
		} catch (Exception ex) {

		}
	}

}
