/*
 * On shutdown, saves all in-memory page counters and then closes the cluster thread, ignoring
 * either step's failure.
 */
package zt.verip.web.core.actions;

import zt.verip.web.core.IDestroyable;
import zt.verip.web.core.cluster.VeripClusterThread;

public class SystemDestroy implements IDestroyable {

	@Override
	public void destroy() {
		try {
			MemoryPageCounter.getInstance().saveAll();
		} catch (Throwable ex) {
		}
		try {
			VeripClusterThread.getThread().close();
		} catch (Exception ex) {
		}
	}

}
