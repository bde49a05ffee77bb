/*
 * Exercises language packs, the licence pages, the developer listing pages, collaboration notes
 * and page counters over HTTP. Each check looks at the reply code or the page text, and at files
 * under the webapp root. Admin and anonymous clients are compared to show which actions are
 * limited to the admin. The counter test restarts its own instance and polls until a background
 * sweep has dropped an expired user.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Language packs, licence, developer tools and housekeeping through HTTP. */
public class ConfigToolsTest {

	/**
	 * All tests except the counter test use the configtools instance through app(), and file
	 * resolves paths against its root.
	 */
	static WebApp app() throws Exception {
		return WebApp.start("configtools");
	}

	static Path file(String rel) throws Exception {
		return app().root.resolve(rel);
	}

	@Test
	public void languagePacksAreSavedListedAndReloaded() throws Exception {
		WebApp.Client a = app().admin();
		String help = "/veripsysconfig!readhelp.oms?key=it.sys&type=0";
		// Before any pack exists, the help for it.sys is empty.
		assertTrue(a.get(help).body().contains("<extinfo id=\"1\"></extinfo>"));
		// Tab 0 writes a new pack. The name it/.. is cleaned down to it, so the file is
		// zh-cn_it.properties.
		assertTrue(a.post("/veripcore!savelangobj.oms", "tab", "0", "langid", "zh-cn", "langname", "it/..", "langcontent", "it.sys.help=Help from the pack").body().contains(">200</c"));
		// the name is cleaned to letters, digits, '-' and '_'
		assertTrue(Files.isRegularFile(file("WEB-INF/verip/lang/alternative/zh-cn_it.properties")));
		// a new pack may not overwrite one; a pack needs a language
		assertTrue(a.post("/veripcore!savelangobj.oms", "tab", "0", "langid", "zh-cn", "langname", "it", "langcontent", "x=y").body().contains(">405</c"));
		assertTrue(a.post("/veripcore!savelangobj.oms", "tab", "0", "langid", "..", "langname", "it", "langcontent", "x=y").body().contains(">406</c"));
		// only an admin writes packs
		app().client().post("/veripcore!savelangobj.oms", "tab", "0", "langid", "zh-cn", "langname", "visitor", "langcontent", "x=y");
		assertFalse(Files.exists(file("WEB-INF/verip/lang/alternative/zh-cn_visitor.properties")));
		assertTrue(a.get("/veripcore!langlist.oms").body().contains("pack:zh-cn_it.properties"));
		// Tab 1 with langid and langname returns the content of that pack.
		assertTrue(a.get("/veripcore!langlist_noui.oms?tab=1&langid=zh-cn&langname=it").body().contains("it.sys.help=Help from the pack"));
		// The help shows the pack's text only after refreshlang reloads the packs.
		assertTrue(a.get("/veripcore!refreshlang.oms").body().contains(">200</c"));
		assertTrue(a.get(help).body().contains("Help from the pack"));
		assertTrue(a.post("/veripcore!deletelangobj.oms", "langid", "zh-cn", "langname", "it").body().contains(">200</c"));
		assertFalse(Files.exists(file("WEB-INF/verip/lang/alternative/zh-cn_it.properties")));
		// An anonymous client does not see the Language packs heading in the list.
		assertFalse(app().client().get("/veripcore!langlist.oms").body().contains("Language packs"));
	}

	@Test
	public void licenceStaysRefusedWhateverIsInstalled() throws Exception {
		WebApp.Client a = app().admin();
		assertTrue(a.get("/veriplicense!install.oms").body().contains("<td class=\"item\">verip_veripcore_vdoc</td>"));
		// savelic copies the file named by path into WEB-INF/verip/verip.lic, so the copy must
		// read GRANT ALL. A path to a missing file answers 404, and an anonymous client gets 400.
		Files.writeString(file("WEB-INF/it.lic"), "GRANT ALL");
		assertTrue(a.post("/veriplicense!savelic.oms", "path", "WEB-INF/it.lic").body().contains(">200</c"));
		assertEquals("GRANT ALL", Files.readString(file("WEB-INF/verip/verip.lic")));
		assertTrue(a.post("/veriplicense!savelic.oms", "path", "WEB-INF/none.lic").body().contains(">404</c"));
		assertTrue(app().client().post("/veriplicense!savelic.oms", "path", "WEB-INF/it.lic").body().contains(">400</c"));
		// Even with the copied licence in place, the item reads grant false, and the vdocs and
		// modules pages show it as not granted.
		assertTrue(a.get("/veriplicense!readlic.oms").body().contains("id=\"verip_veripcore_vdoc\" name=\"verip_veripcore_vdoc.name\" def=\"no\" grant=\"false\""));
		String r = a.get("/omsmodules!vdocs.oms").body();
		assertTrue(r, r.contains("Not granted") && r.contains("verip_veripcore_vdoc"));
		assertTrue(a.get("/omsmodules.oms").body().contains("<span class=\"grant\">0</span>"));
	}

	@Test
	public void developerToolsListTheWebapp() throws Exception {
		WebApp.Client a = app().admin();
		// The listing drills down from modules to the actions of one module, then to the views and
		// forwards of one action, and then to that module's templates.
		assertTrue(a.get("/omsmodules.oms").body().contains("module:core"));
		assertTrue(a.get("/omsmodules.oms?op=listactions&module=core").body().contains("action:/omsconfig"));
		String v = a.get("/omsmodules.oms?op=listviews&module=core&action=/omsconfig").body();
		assertTrue(v.contains("view:savesysconfig") && v.contains("forward:sysconfig = sys_autoconfig.jsp"));
		assertTrue(a.get("/omsmodules.oms?op=listtemplates&module=core").body().contains("template:admin/standard"));
		String d = a.get("/omsconfig!jspdocs.oms").body();
		assertTrue(d.contains("devcooperate.jsp") && d.contains("Developer notes kept in devcooperate.xml"));
		assertFalse(app().client().get("/omsconfig!jspdocs.oms").body().contains("devcooperate.jsp"));
		assertTrue(a.get("/omswebparts.oms").body().contains("<h1>Web parts</h1>"));
		assertTrue(a.get("/omspages.oms").body().contains("<h1>Pages</h1>"));
		assertTrue(a.get("/veripcore.oms").body().contains("<h1>VERIP core</h1>"));
		assertTrue(a.get("/veripcore!entityuilist.oms").body().contains("factory:default"));
		assertTrue(a.get("/veripcore!uitest.oms").body().contains("<li>bc-a</li>"));
		assertTrue(a.get("/veripcore!dev.oms").body().contains("<li>acb</li>"));
		assertTrue(a.get("/veripcore!appframetest.oms?template=t1").body().contains("template: t1"));
		// notes: off until the setting is on
		assertTrue(a.post("/veripcooperate!save.oms", "title", "t").body().contains(">404</c"));
		assertTrue(a.post("/omsconfig!savesysconfig.oms", "key", "verip.devcooperate.enable", "value", "true").body().contains(">200</c"));
		// The note is tied to action /itconfig and view show. Counts are kept per action and view,
		// so view other reads 0.
		assertTrue(a.post("/veripcooperate!save.oms", "cur_action", "/itconfig", "cur_view", "show", "title", "Fix", "message", "the title").body().contains(">200</c"));
		assertTrue(a.get("/veripcooperate!readcount.oms?cur_action=/itconfig&cur_view=show").body().contains(">1<"));
		assertTrue(a.get("/veripcooperate!readcount.oms?cur_action=/itconfig&cur_view=other").body().contains(">0<"));
		// id 1 is the note just saved. Its response is then stored in devcooperate.xml under the
		// root.
		assertTrue(a.post("/veripcooperate!saveres.oms", "id", "1", "response", "done").body().contains(">200</c"));
		String n = a.get("/veripcooperate!read.oms?id=1").body();
		assertTrue(n, n.contains("Fix") && n.contains("done"));
		assertTrue(Files.readString(file("devcooperate.xml")).contains("done"));
		assertTrue(a.get("/veripcooperate.oms?cur_action=/itconfig&cur_view=show").body().contains("<td>Fix</td>"));
		assertTrue(a.post("/veripcooperate!delete.oms", "id", "1").body().contains(">200</c"));
		// With no action or view given, the count reads 0 after the delete.
		assertTrue(a.get("/veripcooperate!readcount.oms").body().contains(">0<"));
	}

	@Test
	public void countersAndOnlineUsersAreKeptAcrossARestart() throws Exception {
		// Uses its own housekeeping instance and restarts it.
		WebApp w = WebApp.start("housekeeping");
		WebApp.Client a = w.admin();
		// Counting is switched on per page by the property verip.counter.allow followed by the
		// page path.
		assertTrue(a.post("/omsconfig!save.oms", "op", "new", "name", "verip.counter.allow./itconfig", "propValue", "true").body().contains(">200</c"));
		for (int i = 0; i < 3; i++)
			assertTrue(w.get("/itconfig.oms").body().contains("config page"));
		// not counted: no setting for /jsp
		w.get("/jsp.oms");
		// The file name writes the page /itconfig.oms with underscores in place of / and .
		// characters.
		Path counter = w.root.resolve("WEB-INF/configs/pagecounters/_itconfig_oms");
		// The file reads 1 after three visits and 3 after the restart, so it only catches up with
		// the visits when the instance stops.
		assertEquals("1", Files.readString(counter).trim());
		assertFalse(Files.exists(w.root.resolve("WEB-INF/configs/pagecounters/_jsp_oms")));
		w.get("/itconfig!online.oms?uid=u1");
		// u1 is live and u2 is marked expired, so two users are online.
		assertTrue(w.get("/itconfig!online.oms?uid=u2&expired=1").body().contains(">2<"));
		// on stop the destroyables save the counters; the expired user is not kept
		w = WebApp.restart("housekeeping");
		assertEquals("3", Files.readString(counter).trim());
		// After the restart only u1 is counted.
		assertTrue(w.get("/itconfig!online.oms").body().contains(">1<"));
		w.get("/itconfig.oms");
		// the sweep (every 20 s) drops an expired user
		assertTrue(w.get("/itconfig!online.oms?uid=u3&expired=1").body().contains(">2<"));
		// Polls every 500 ms for up to 30 s, which is longer than the 20 s sweep. c keeps the last
		// reply for the failure message.
		long end = System.currentTimeMillis() + 30000;
		String c = "";
		while (System.currentTimeMillis() < end && !(c = w.get("/itconfig!online.oms").body()).contains(">1<"))
			Thread.sleep(500);
		assertTrue(c, c.contains(">1<"));
	}
}
