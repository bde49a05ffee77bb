/*
 * At startup, creates the log writer singleton, which starts its background thread. It also
 * registers LogDestrory so that the thread is stopped at shutdown.
 */
package zt.verip.web.core.logger;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Init;
import zt.verip.commons.core.InitObject;
import zt.verip.web.core.OmsContext;

@Init
public class LogInit implements InitObject {
	public void init(GlobalContext cx) {
		try {
			LogMessageFactory.getInstance();
			OmsContext.getContext().addDestroyable(new LogDestrory());
		} catch (Exception ex) {

		}
	}

}
