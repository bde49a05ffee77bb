/*
 * Boots the "sql" test application on H2 once for the class and checks several SQL features
 * through HTTP: named SQL definitions run as list, object, page and update, the SQL JSP tag, SQL
 * caches, the system data selector, the DAO views and the entity operator views. start() passes
 * prepare() the application root, where it edits configs and writes JSPs, and then seeds five rows
 * through the entity save view. Every test shares the app, the admin client and those rows. save()
 * and run() are the helpers that post a definition to sqlconfig and run one through sqlrun.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

/** Named SQL and the SQL tag, SQL caches, data selectors, auto CRUD, on H2. */
public class SqlTest {

	/**
	 * Set once in start() and shared by every test, together with the rows it seeds.
	 */
	static WebApp app;
	static WebApp.Client admin;
	/**
	 * Query suffix that names the entity class; every sqlentity request appends it so the view
	 * knows which class to load, save or remove.
	 */
	static final String CLZ = "__clz=zt.verip.testapp.sql.SqlItem";

	@BeforeClass
	public static void start() throws Exception {
		// prepare is handed the application root and writes files under it; admin() gives a
		// logged-in client for the calls that need roles.
		app = WebApp.start("sql", SqlTest::prepare);
		admin = app.admin();
		// the table the test application's entity creates, with rows 101..105 (prices 1.5 .. 7.5)
		for (int i = 1; i <= 5; i++)
			assertTrue(admin.post("/sqlentity!save.oms?" + CLZ, "id", "" + (100 + i), "name", "n" + i, "price", "" + (i * 1.5)).body().contains("<code>200</code>"));
	}

	/**
	 * Inserts a UI definition for SqlItem right after the opening uis tag of jtrip-ui.xml,
	 * replaces the system configs with the single property sqlt.colors used by the selector test,
	 * and writes three JSPs. Any IOException is rethrown unchecked.
	 */
	static void prepare(Path root) {
		try {
			Path ui = root.resolve("WEB-INF/configs/jtrip-ui.xml");
			// id is a Long primary key and price a Double with default 9.5; the entity test relies
			// on that default when it saves id 20 without a price.
			Files.writeString(ui, Files.readString(ui).replace("<uis>", "<uis><ui class=\"zt.verip.testapp.sql.SqlItem\" pktype=\"1\""
					+ " listfields=\"id,name,price\" updatefields=\"name,price\" orderby=\"id\"><input field=\"id\" name=\"No.\" clz=\"java.lang.Long\" pk=\"1\"/>"
					+ "<input field=\"name\" name=\"Name\"/><input field=\"price\" name=\"Price\" clz=\"java.lang.Double\" default=\"9.5\"/></ui>"));
			Files.writeString(root.resolve("WEB-INF/configs/oms-system-configs.xml"),
					"<system-configs><property name=\"sqlt.colors\" value=\"r=Red;g=Green;b=Blue\"/></system-configs>");
			// Runs the query named by request parameter q into rows, with the page taken from p
			// and a fixed page size of 2, then prints the rows and the tag's error message
			// variable.
			Files.writeString(root.resolve("WEB-INF/views/sqltag.jsp"), "<%@ taglib uri=\"http://zt.verip/tags\" prefix=\"v\" %>"
					+ "<v:sql name=\"${param.q}\" var=\"rows\" page=\"${param.p}\" pageSize=\"2\"> </v:sql>rows: ${rows} error: ${rows_execute_errormessage}");
			// Passes the request's min on as the query's min parameter through webPartParam.
			Files.writeString(root.resolve("WEB-INF/views/sqltagmin.jsp"), "<%@ taglib uri=\"http://zt.verip/tags\" prefix=\"v\" %>"
					+ "<v:sql name=\"${param.q}\" var=\"rows\"><v:webPartParam name=\"min\" value=\"${param.min}\"/></v:sql>rows: ${rows}");
			// Replaces the standard list view with one that prints the raw list, which the DAO
			// test reads.
			Files.writeString(root.resolve("WEB-INF/views/app/admin/standard/listitem.jsp"), "items: ${list}");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Posts a definition as key-value pairs: name, type, SQL and one parameter min of type 0 with
	 * default 0. The pairs in more are then appended, so save("x", 0, sql, "display", "Items")
	 * posts 15 strings. Returns the response body.
	 */
	static String save(String name, int type, String sql, String... more) throws Exception {
		String[] kv = { "name", name, "type", "" + type, "sql", sql, "param_count", "1", "row_1_name", "min", "row_1_type", "0", "row_1_default", "0" };
		// copyOf grows the array to hold both parts, and arraycopy places more right after the
		// fixed pairs.
		String[] all = java.util.Arrays.copyOf(kv, kv.length + more.length);
		System.arraycopy(more, 0, all, kv.length, more.length);
		return admin.post("/sqlconfig!save.oms", all).body();
	}

	/**
	 * q is appended as is, so it must already be URL-encoded.
	 */
	static String run(String q) throws Exception {
		return admin.get("/sqlrun.oms?" + q).body();
	}

	@Test
	public void namedSqlIsSavedListedRunAndDeleted() throws Exception {
		// Type 0 is a list query; #min# is filled from the parameter min.
		assertTrue(save("sqlt_list", 0, "select id, name from tsqlitem where id >= #min# order by id", "display", "Items").contains("<code>200</code>"));
		String page = admin.get("/sqlconfig.oms").body();
		// The list page shows the parameter as name(type)=default and the default data source's H2
		// URL.
		assertTrue(page, page.contains("sqlt_list") && page.contains("min(0)=0") && page.contains("default: jdbc:h2:"));
		assertTrue(admin.get("/sqlconfig!read.oms?name=sqlt_list").body().contains("<param name=\"min\" def=\"0\" type=\"0\"/>"));
		// Saved definitions persist to verip-defined-sql.xml under the root.
		assertTrue(Files.readString(app.root.resolve("WEB-INF/verip/verip-defined-sql.xml")).contains("sqlt_list"));
		// list, object, paged list and update through SQLExecutor
		assertTrue(run("name=sqlt_list&min=104"), run("name=sqlt_list&min=104").contains("[{id=104, name=n4}, {id=105, name=n5}]"));
		save("sqlt_one", 1, "select * from tsqlitem where id = #min#", "result", "zt.verip.testapp.sql.SqlItem");
		// Type 1 with a result class maps the row onto a SqlItem; row 102 has price 2 * 1.5 = 3.0.
		assertTrue(run("name=sqlt_one&mode=object&min=102").contains("SqlItem 102 n2 3.0"));
		save("sqlt_page", 0, "select id from tsqlitem where id >= #min# order by id", "allowpage", "true", "defpagesize", "2");
		// With page size 2, page 2 holds the third and fourth of ids 101..105, which are 103 and
		// 104; total still counts all 5 rows.
		assertTrue(run("name=sqlt_page&mode=page&p=2&ps=2").contains("[{id=103}, {id=104}] page=2 total=5"));
		save("sqlt_up", 2, "update tsqlitem set price = price + 1 where id = #min#");
		// The update reports one affected row, and the next read shows 101's price as 1.5 + 1 =
		// 2.5.
		assertTrue(run("name=sqlt_up&mode=update&min=101").contains(">1<"));
		assertTrue(run("name=sqlt_one&mode=object&min=101").contains("SqlItem 101 n1 2.5"));
		// the SQL tag in a JSP runs a saved query on a page
		String t = app.get("/rawface.oms?jsp=WEB-INF/views/sqltag.jsp&q=sqlt_page&p=3").body();
		assertTrue(t, t.contains("rows: [{id=105}]"));
		// with a parameter the page gives it
		t = app.get("/rawface.oms?jsp=WEB-INF/views/sqltagmin.jsp&q=sqlt_list&min=104").body();
		assertTrue(t, t.contains("rows: [{id=104, name=n4}, {id=105, name=n5}]"));
		// a parameter of the wrong type is refused
		assertTrue(run("name=sqlt_list&min=x").contains("<code>400</code>"));
		assertTrue(admin.post("/sqlconfig!delete.oms", "name", "sqlt_up").body().contains("<code>200</code>"));
		assertTrue(admin.get("/sqlconfig!read.oms?name=sqlt_up").body().contains("<code>400</code>"));
	}

	@Test
	public void parametersAreTypedAndQuotedAndPagesBounded() throws Exception {
		// n has type 2 and sits inside quotes, p has type 1 and i type 0. Their defaults none, 0
		// and -1 match no row, which is why the next run with no values returns an empty list.
		admin.post("/sqlconfig!save.oms", "name", "sqlt_typed", "type", "0", "param_count", "3",
				"sql", "select id from tsqlitem where name = '#n#' or price = #p# or id = #i# order by id",
				"row_1_name", "n", "row_1_type", "2", "row_1_default", "none",
				"row_2_name", "p", "row_2_type", "1", "row_2_default", "0",
				"row_3_name", "i", "row_3_type", "0", "row_3_default", "-1");
		assertTrue(run("name=sqlt_typed").contains("[]"));
		// n2 matches 102, price 4.5 matches 103 (3 * 1.5), and i matches 105.
		assertTrue(run("name=sqlt_typed&n=n2&p=4.5&i=105").contains("[{id=102}, {id=103}, {id=105}]"));
		// a quote stays inside the string literal
		assertTrue(run("name=sqlt_typed&n=x%27%20or%20%271%27=%271").contains("[]"));
		// Type 1 refuses a number with two dots, and type 0 refuses a decimal.
		assertTrue(run("name=sqlt_typed&p=1.5.1").contains("<code>400</code>"));
		assertTrue(run("name=sqlt_typed&i=2.0").contains("<code>400</code>"));
		// paging: a page below 1 is page 1, a page size below 1 is the default size, past the end is empty
		save("sqlt_pg", 0, "select id from tsqlitem where id >= #min# order by id", "allowpage", "true", "defpagesize", "3");
		// p=0 becomes page 1 and ps=0 falls back to defpagesize 3, which gives 101..103.
		assertTrue(run("name=sqlt_pg&mode=page&p=0&ps=0").contains("[{id=101}, {id=102}, {id=103}] page=1 total=5"));
		// Page 9 of size 2 lies past the 5 rows, so the list is empty while the page number stays
		// 9.
		assertTrue(run("name=sqlt_pg&mode=page&p=9&ps=2").contains("[] page=9 total=5"));
		// an object query cannot run as a list; a missing definition or role fails in the tag
		save("sqlt_obj", 1, "select id from tsqlitem where id = #min#");
		// A type 1 definition run in page mode fails with an error naming ListSQL.
		assertTrue(run("name=sqlt_obj&mode=page").contains("Error ListSQL"));
		assertTrue(app.get("/rawface.oms?jsp=WEB-INF/views/sqltag.jsp&q=nosuch").body().contains("SQLConfig not found:nosuch"));
		save("sqlt_root", 0, "select id from tsqlitem", "allows", "root");
		// allows limits the definition to the root role: the anonymous client gets NoRoleExecute
		// and the admin gets rows.
		assertTrue(app.get("/rawface.oms?jsp=WEB-INF/views/sqltag.jsp&q=sqlt_root").body().contains("NoRoleExecute"));
		assertTrue(admin.get("/rawface.oms?jsp=WEB-INF/views/sqltag.jsp&q=sqlt_root").body().contains("rows: [{id=101}"));
	}

	@Test
	public void sqlCachesAreShownAndClearedByTheirRoles() throws Exception {
		save("sqlt_cached", 0, "select id, name from tsqlitem where id >= #min# order by id");
		run("name=sqlt_cached&min=103");
		// The run above leaves an entry in the cache keyed context:default.
		String caches = admin.get("/sqlconfig!sqlcaches.oms").body();
		assertTrue(caches, caches.contains("context:default"));
		String objs = admin.get("/sqlconfig!sqlcachesobjects.oms?key=context:default").body();
		// The cached SQL has min substituted, and its > is escaped as &gt; in the HTML.
		assertTrue(objs, objs.contains("id &gt;= 103 order by id"));
		// Object key as the cache shows it: the mode, the SQL after substitution and the parameter
		// list, joined by |. Deleting by it drops just that entry.
		String okey = "list|select id, name from tsqlitem where id >= 103 order by id|[]";
		assertTrue(admin.post("/sqlconfig!deletecacheobject.oms", "key", "context:default", "okey", okey).body().contains("<code>200</code>"));
		assertFalse(admin.get("/sqlconfig!sqlcachesobjects.oms?key=context:default").body().contains("id &gt;= 103 order by id"));
		// Refills the cache so the clear below has an entry to drop; after the clear the used
		// count reads 0.
		run("name=sqlt_cached&min=103");
		// a user without the roles is refused
		assertTrue(app.get("/sqlconfig!clearcache.oms?key=context:default").body().contains("<code>400</code>"));
		assertTrue(app.get("/sqlconfig!sqlcaches.oms").body().contains("Please log in"));
		assertTrue(admin.get("/sqlconfig!clearcache.oms?key=context:default").body().contains("<code>200</code>"));
		assertTrue(admin.get("/sqlconfig!sqlcachesobjects.oms?key=context:default").body().contains("used <span class=\"used\">0</span>"));
		// An unknown cache key is refused with 400.
		assertTrue(admin.get("/sqlconfig!clearcache.oms?key=nosuch").body().contains("<code>400</code>"));
	}

	@Test
	public void systemDataSelectorListsSelectsAndReads() throws Exception {
		// dsc is the system data selector; select with msel=1 renders one checkbox for each
		// key=value pair of sqlt.colors from prepare, such as g=Green.
		assertTrue(app.get("/selector!list.oms").body().contains("<selector id=\"dsc\""));
		assertTrue(app.get("/selector!show.oms?id=dsc").body().contains("name=\"verip.selector.dsc\""));
		String page = app.get("/selector!select.oms?id=dsc&sckey=sqlt.colors&msel=1").body();
		assertTrue(page, page.contains("type=\"checkbox\" name=\"keys\" value=\"g\"/>Green"));
		assertTrue(app.get("/selector!selectdatas.oms?id=dsc&sckey=sqlt.colors").body()
				.contains("<item><data></data><item key=\"r\"><data>Red</data></item>"));
		// readdatas returns b and r in the asked order and drops zz, which has no entry.
		String r = app.get("/selector!readdatas.oms?id=dsc&sckey=sqlt.colors&keys=b,zz,r").body();
		assertTrue(r, r.contains("<item key=\"b\"><data>Blue</data></item><item key=\"r\"><data>Red</data></item></extinfo>"));
	}

	@Test
	public void daoViewsSaveReadListAndDelete() throws Exception {
		// A save without id creates a new item, and newId reads its id from the response.
		String s = admin.post("/sqlitems!saveitem.oms", "name", "dao1", "price", "2").body();
		String id = newId(s);
		assertTrue(s, s.contains("<code>200</code>") && Long.parseLong(id) > 0);
		assertTrue(app.get("/sqlitems!readitem.oms?id=" + id).body().contains("<data name=\"name\">dao1</data>"));
		assertTrue(admin.post("/sqlitems!saveitem.oms", "id", id, "name", "dao2").body().contains("<code>200</code>"));
		assertTrue(app.get("/sqlitems!listitem.oms").body().contains("SqlItem " + id + " dao2"));
		assertTrue(app.get("/sqlitems!deleteitem.oms?id=" + id).body().contains("<code>200</code>"));
		// Deleting the same id again answers 406.
		assertTrue(app.get("/sqlitems!deleteitem.oms?id=" + id).body().contains("<code>406</code>"));
		// a new object gets its id from the counter; deleteselect counts what it deleted and what failed
		String a = newId(admin.post("/sqlitems!saveitem.oms", "name", "x").body()), b = newId(admin.post("/sqlitems!saveitem.oms", "name", "y").body());
		// Of pks a, 99999 and b, extinfo 2 counts the deleted rows (2) and extinfo 3 the failed
		// one (1, for 99999).
		String r = app.get("/sqlitems!deleteselectitem.oms?pks=" + a + ",99999," + b).body();
		assertTrue(r, r.contains("<extinfo id=\"2\">2</extinfo><extinfo id=\"3\">1</extinfo>"));
	}

	/**
	 * Takes the text between the first <extinfo id="1"> (16 characters) and the first </extinfo>,
	 * so extinfo 1 must be the first extinfo in the body.
	 */
	static String newId(String s) {
		return s.substring(s.indexOf("<extinfo id=\"1\">") + 16, s.indexOf("</extinfo>"));
	}

	@Test
	public void entityOperatorViewsWorkForASubclass() throws Exception {
		assertTrue(admin.post("/sqlentity!save.oms?" + CLZ, "id", "20", "name", "e20").body().contains("<pks>20</pks>"));
		// price was not posted, so it holds the UI default 9.5.
		assertTrue(admin.get("/sqlentity!read.oms?" + CLZ + "&id=20").body().contains("<data name=\"price\">9.5</data>"));
		assertTrue(admin.post("/sqlentity!save.oms?" + CLZ, "id", "20", "name", "e20b", "price", "1").body().contains("<code>200</code>"));
		assertTrue(admin.get("/sqlentity!autoshow.oms?" + CLZ + "&id=20").body().contains("<th>Name</th><td>e20b</td>"));
		assertTrue(admin.get("/sqlentity!autoshowinlist.oms?" + CLZ + "&id=20").body().contains("<th>Price</th><td>1.0</td>"));
		// delflag sets the flag to 1, which then reads back as a field.
		assertTrue(admin.get("/sqlentity!delflag.oms?" + CLZ + "&id=20&delflag=1").body().contains("<code>200</code>"));
		assertTrue(admin.get("/sqlentity!read.oms?" + CLZ + "&id=20").body().contains("<data name=\"delflag\">1</data>"));
		assertTrue(admin.get("/sqlentity!automanager.oms?" + CLZ).body().contains("<td>20</td><td>e20b</td>"));
		admin.post("/sqlentity!save.oms?" + CLZ, "id", "21", "name", "e21");
		assertTrue(admin.get("/sqlentity!remove.oms?" + CLZ + "&id=21").body().contains("<code>200</code>"));
		admin.post("/sqlentity!save.oms?" + CLZ, "id", "22", "name", "e22");
		// Of keys 20, 22 and 98, extinfo 1 counts the removed rows (2) and extinfo 2 the failure
		// for 98 (1).
		assertTrue(admin.get("/sqlentity!removeall.oms?" + CLZ + "&keys=20,22,98").body().contains("<code>200</code><extinfo id=\"1\">2</extinfo><extinfo id=\"2\">1</extinfo>"));
		assertFalse(admin.get("/sqlentity!automanager.oms?" + CLZ).body().contains("e22"));
		// without login or a UI definition the views refuse
		assertTrue(app.get("/sqlentity!read.oms?" + CLZ + "&id=1").body().contains("<code>405</code>"));
		assertTrue(admin.get("/sqlentity!remove.oms?__clz=java.lang.String&id=1").body().contains("NOUI"));
	}
}
