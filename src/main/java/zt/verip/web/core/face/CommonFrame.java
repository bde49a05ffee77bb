/*
 * Concrete frame bound to the /application action with frame id commonapplicationframe; it
 * supplies no index data and returns null, so index uses the default index forward.
 */
package zt.verip.web.core.face;

import javax.servlet.http.HttpServletRequest;

import zt.verip.web.core.annotation.OMSAction;

@OMSAction(key = "app", module = "app", name = "/application", forwards = {})
public class CommonFrame extends AbstractFrame {
	private static final long serialVersionUID = 8201957750511274077L;

	public CommonFrame() {
		super("commonapplicationframe");
	}

	@Override
	public String getIndexForward() {
		return null;
	}

	@Override
	public void setIndexEntity(HttpServletRequest request) {
	}

}
