/*
 * Exposes two XML views. The first finds a named SQL definition, binds request values to its
 * declared parameters and runs it in the way the mode parameter picks. The second returns three
 * ids that Sys hands out for one key. Both answer through ctx.xmld: code 200 with the result, or
 * 400 or 500 with the exception message.
 */
package zt.verip.testapp.sql;

import java.util.HashMap;
import java.util.Map;

import zt.verip.commons.core.DataList;
import zt.verip.commons.util.XML;
import zt.verip.web.core.Sys;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;
import zt.verip.web.sql.SQLConfig;
import zt.verip.web.sql.SQLConfigFactory;
import zt.verip.web.sql.SQLExecutor;
import zt.verip.web.sql.SQLParameter;
import zt.verip.web.sql.SQLRuntimeParameter;

/** Runs a saved SQL definition through SQLExecutor, and hands out ids through Sys. */
@OMSAction(module = "app", name = "/sqlrun")
public class SqlRunAction {

	@OMSView(name = "default")
	public String run(VeripRequestContext ctx) {
		try {
			SQLConfig c = SQLConfigFactory.getInstance().findSQL(ctx.vg("name"));
			Map<String, SQLRuntimeParameter> ps = new HashMap<String, SQLRuntimeParameter>();
			// A declared parameter is bound only when ctx.hl accepts its request value. Request
			// values that the definition does not declare are ignored.
			for (SQLParameter p : c.getParams())
				if (ctx.hl(ctx.vg(p.getName())))
					ps.put(p.getName(), new SQLRuntimeParameter(p.getName(), ctx.vg(p.getName())));
			String mode = ctx.vg("mode");
			Object r;
			// Mode page reads the page number and page size from p and ps. Mode object returns one
			// object, and mode update goes through ddl. Any other value, including no mode at all,
			// uses execute.
			if ("page".equals(mode)) {
				DataList<?> l = SQLExecutor.getList(c, ps, ctx.i("p"), ctx.i("ps"));
				r = l + " page=" + l.getPage() + " total=" + l.getTotalRecord();
			} else if ("object".equals(mode)) {
				r = SQLExecutor.getObject(c, ps);
			} else if ("update".equals(mode)) {
				r = SQLExecutor.ddl(c, ps);
			} else {
				r = SQLExecutor.execute(c, ps);
			}
			// r + "" turns a null result into the text null, and XML.es escapes it before it goes
			// into the reply.
			return ctx.xmld(200, XML.es(r + ""));
		} catch (Exception ex) {
			return ctx.xmld(400, XML.es(ex.getMessage()));
		}
	}

	@OMSView(name = "nextid")
	public String nextid(VeripRequestContext ctx) {
		String k = ctx.vg("key");
		try {
			// Returns the padded id, then Sys.next and then Sys.nextint for the same key, joined
			// by commas. With width 4 on a fresh key, the counter test expects 0001,2,3.
			return ctx.xmld(200, Sys.nextid(k, ctx.i("width")) + "," + Sys.next(k) + "," + Sys.nextint(k));
		} catch (RuntimeException ex) {
			return ctx.xmld(500, XML.es(ex.getMessage()));
		}
	}
}
