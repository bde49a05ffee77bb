package zt.verip.testapp.sql;

import zt.verip.web.core.AbstractEntityConfigedManager;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.OMSAction;

/** The entity operator's views (read, save, remove, removeall, delflag, automanager) for __clz. */
@OMSAction(module = "app", name = "/sqlentity")
public class SqlItemManager extends AbstractEntityConfigedManager {

	@Override
	public void postDeleteFlag(VeripRequestContext ctx, Class<?> c, Object o) {
		// Only a SqlItem is written back with update() after the delete flag; other entities are
		// left as they are.
		if (o instanceof SqlItem)
			((SqlItem) o).update();
	}
}
