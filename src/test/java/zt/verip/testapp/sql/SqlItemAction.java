/*
 * Serves the item DAO views that the annotation declares for SqlItem. The list view is filled with
 * every row of tsqlitem, ordered by id, through JTrip.query. The other callbacks are overridden
 * with empty bodies, so the role checks and the display and any-view hooks do nothing in this
 * action.
 */
package zt.verip.testapp.sql;

import zt.verip.sql.sql.JTrip;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.DAOView;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.config.View;
import zt.verip.web.core.db.DefaultDOCCallback;
import zt.verip.web.core.db.OnDAOCallback;

/** Auto CRUD: the DAO views saveitem, readitem, deleteitem, deleteselectitem, listitem, displayitem. */
@OMSAction(module = "app", name = "/sqlitems", daoviews = { @DAOView(name = "item", entity = SqlItem.class) })
public class SqlItemAction extends DefaultDOCCallback implements OnDAOCallback {

	@Override
	public void onList(VeripRequestContext ctx, Class<?> c) {
		// The rows go under the request key list. All rows are loaded at once, with no paging.
		ctx.add("list", JTrip.query("select * from tsqlitem order by id", SqlItem.class));
	}

	@Override
	public void onListRoleCheck(VeripRequestContext ctx, Class<?> c) {
	}

	@Override
	public void onDisplayRoleCheck(VeripRequestContext ctx, Class<?> cls, Object o) {
	}

	@Override
	public void onDisplay(VeripRequestContext ctx, Class<?> cls, Object o) {
	}

	@Override
	public void onAnyView(VeripRequestContext ctx, Class<?> c, View v) {
	}
}
