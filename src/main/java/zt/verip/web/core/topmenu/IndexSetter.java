/*
 * Hook through which IndexFactory.execute lets each listed class set objects on a request.
 */
package zt.verip.web.core.topmenu;

import javax.servlet.http.HttpServletRequest;

public interface IndexSetter {
	void setIndexObjects( HttpServletRequest request );
}
