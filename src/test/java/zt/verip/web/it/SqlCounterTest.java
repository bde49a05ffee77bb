package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

/** Unique ids: Sys.nextid/next/nextint through CounterManager for counter types 0, 1 and 3. */
public class SqlCounterTest {

	static String ids(WebApp app, String key) throws Exception {
		String b = app.get("/sqlrun!nextid.oms?width=4&key=" + key).body();
		// 16 is the length of "<extinfo id=\"1\">". Any answer without code 200 becomes "error".
		return b.contains("<code>200</code>") ? b.substring(b.indexOf("<extinfo id=\"1\">") + 16, b.indexOf("</extinfo>")) : "error";
	}

	static void type(WebApp app, int t) throws Exception {
		String r = app.admin().post("/veripsysconfig!savesysconfig.oms", "key", "verip.cluster.idtype", "value", "" + t).body();
		assertTrue(r, r.contains("<code>200</code>"));
	}

	@Test
	public void countersHandOutIdsByTypeAndKeepThemAcrossRestarts() throws Exception {
		WebApp app = WebApp.start("sqlids");
		// type 0 (the default): a file under WEB-INF/counters, padded to the width
		assertEquals("0001,2,3", ids(app, "sqlc_a"));
		assertTrue(Files.isRegularFile(app.root.resolve("WEB-INF/counters/sqlc_a")));
		// type 1: the TSequenceCounter table; a key that already has a file counter keeps it
		type(app, 1);
		assertEquals("0001,2,3", ids(app, "sqlc_b"));
		// sqlc_a keeps its file counter under type 1 and continues at 4.
		assertEquals("0004,5,6", ids(app, "sqlc_a"));
		// type 3: the database sequence named by the key; a key without a sequence fails
		type(app, 3);
		assertEquals("0001,2,3", ids(app, "verip_dev_cooperate"));
		assertEquals("error", ids(app, "sqlc_b"));
		type(app, 1);
		// After the restart, sqlc_b continuing at 4 shows the type 1 counter persisted.
		app = WebApp.restart("sqlids");
		assertEquals("0004,5,6", ids(app, "sqlc_b"));
		type(app, 0);
		assertEquals("0007,8,9", ids(app, "sqlc_a"));
		type(app, 3);
		assertEquals("0004,5,6", ids(app, "verip_dev_cooperate"));
		// unset (-1): the database config's type serves
		app.admin().post("/omsconfig!save.oms", "op", "new", "name", "verip.db.pk.counter.type", "propValue", "1");
		type(app, -1);
		// With -1 the database config's type 1 serves, so sqlc_b continues at 7.
		assertEquals("0007,8,9", ids(app, "sqlc_b"));
	}
}
