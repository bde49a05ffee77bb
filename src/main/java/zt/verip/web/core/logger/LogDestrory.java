/*
 * Stops the shared log writer thread at shutdown and ignores any error.
 */
package zt.verip.web.core.logger;

import zt.verip.web.core.IDestroyable;

public class LogDestrory implements IDestroyable {

	@Override
	public void destroy() {
		try {
			LogMessageFactory.getInstance().stop();
		} catch (Throwable ex) {

		}

	}

}
