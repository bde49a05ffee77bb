/*
 * Counts page hits in memory for actions opted in through system config. fitType picks the request
 * when "verip.counter.allow.<action name>" is exactly "true". setObjects then bumps a counter
 * keyed by the request URI.
 */
package zt.verip.web.core.actions;

import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.Sys;
import zt.verip.web.core.annotation.PublicSetter;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.ForwardView;
import zt.verip.web.core.config.View;

@PublicSetter
public class PageCounterPublicSetter implements IPublicSetter {

	@Override
	public boolean fitType(HttpServletRequest request, Action action, View omsv, ForwardView fv) {
		if (action == null || action.getName() == null) {
			return false;
		}
		boolean allow = "true".equals(Sys.SC("verip.counter.allow." + action.getName()));
		return allow;
	}

	@Override
	public void setObjects(HttpServletRequest request) {
		try {
			// Dots, slashes and '#' become '_', so "/app/list.oms" counts under "_app_list_oms".
			String key = request.getRequestURI();
			key = StringHelper.$replace(key, ".", "_");
			key = StringHelper.$replace(key, "/", "_");
			key = StringHelper.$replace(key, "#", "_");
			MemoryPageCounter.LockCounter lc = MemoryPageCounter.getInstance().getLock(key);
			// The increment runs under the counter's own monitor, and any failure is swallowed so
			// counting never breaks the request.
			synchronized (lc) {
				lc.inc();
			}
		} catch (Throwable ex) {
		}
	}

}
