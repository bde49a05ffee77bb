/*
 * fitType accepts every action and view, and setObjects puts the user navigation tree on the
 * request under omsglobalnav.
 */
package zt.verip.web.core.topmenu;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.annotation.PublicSetter;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;

@PublicSetter
public class NavSetter implements IPublicSetter {

	@Override
	public boolean fitType( HttpServletRequest request , Action action , View omsv , ForwardView fv ) {
		
		return true;
	}

	@Override
	public void setObjects( HttpServletRequest request ) {
		request.setAttribute( "omsglobalnav" , NavLoader.getInstance().getUser() );
	}

}
