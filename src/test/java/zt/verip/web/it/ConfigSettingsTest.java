/*
 * Drives the config instance over HTTP with an admin client and an anonymous client, and checks
 * both the XML replies and the files written under the webapp root. One test saves values at each
 * configuration level, finds them in their stores, restarts, and reads them back through the
 * views. Another test shows that only declared keys are saved, each only by the view that owns it,
 * and that a secret is masked on reading. The last test runs the installers. A reply passes when
 * its code element matches, as in >200</c.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/** Configuration and installers through HTTP, on an instance of their own. */
public class ConfigSettingsTest {

	/**
	 * Every helper and test in this class goes through app(), so all requests and file reads
	 * target the instance named config.
	 */
	static WebApp app() throws Exception {
		return WebApp.start("config");
	}

	static String read(String rel) throws Exception {
		Path p = app().root.resolve(rel);
		// A missing file reads as the empty string, so contains checks fail and assertFalse checks
		// pass instead of throwing.
		return Files.exists(p) ? Files.readString(p) : "";
	}

	static String readconfig(WebApp.Client c, String key, int type) throws Exception {
		// Type 0 reads system keys and type 1 reads user keys. Asking for the system key it.sys
		// with type 1 answers 400.
		return c.get("/veripsysconfig!readconfig.oms?key=" + key + "&type=" + type).body();
	}

	@Test
	public void savedConfigsAreInForceAfterRestart() throws Exception {
		WebApp.Client a = app().admin();
		// s0 is given as the assertion message, so a failing save shows the whole reply.
		String s0 = a.post("/omsconfig!savesysconfig.oms", "key", "it.sys", "value", "a0").body();
		assertTrue(s0, s0.contains(">200</c"));
		assertTrue(a.post("/veripsysconfig!savesysconfig.oms", "key", "it.setting", "value", "a1").body().contains(">200</c"));
		assertTrue(a.post("/veripsysconfig!savesysconfig.oms", "key", "it.system", "value", "a2").body().contains(">200</c"));
		assertTrue(a.post("/omsconfig!saveuserconfig.oms", "key", "it.user", "value", "mine").body().contains(">200</c"));
		// Op new creates a property and op delete removes it again, so it.gone must be gone from
		// the page after the restart.
		assertTrue(a.post("/omsconfig!save.oms", "op", "new", "name", "it.prop", "propValue", "p1").body().contains(">200</c"));
		assertTrue(a.post("/omsconfig!save.oms", "op", "new", "name", "it.gone", "propValue", "x").body().contains(">200</c"));
		assertTrue(a.post("/omsconfig!save.oms", "op", "delete", "name", "it.gone").body().contains(">200</c"));
		assertTrue(a.post("/omscoreconfig!savecore.oms", "omsconfigtype", "omsproperty", "name", "it.core", "value", "c1").body().contains(">200</c"));
		assertTrue(a.post("/omscoreconfig!savecore.oms", "omsconfigtype", "omstemplate", "id", "blue", "module", "app", "type", "front", "name", "Blue").body().contains(">200</c"));
		// dotype 0 saves an app config item, 1 deletes it and 2 reads it. size is saved and then
		// deleted, so reading it after the restart answers 400, while color returns blue.
		assertTrue(a.post("/veripappconfig!xml.oms", "app", "app", "dotype", "0", "id", "color", "name", "Colour", "data", "blue").body().contains(">200</c"));
		assertTrue(a.post("/veripappconfig!xml.oms", "app", "app", "dotype", "0", "id", "size", "data", "9").body().contains(">200</c"));
		assertTrue(a.post("/veripappconfig!xml.oms", "app", "app", "dotype", "1", "id", "size").body().contains(">200</c"));
		// site.name is created and then updated to Demo2, and site.old is created and then
		// deleted. The listings after the restart must show Demo2 and no site.old.
		assertTrue(a.post("/systemproperties!create.oms", "key", "site.name", "name", "Site", "value", "Demo").body().contains(">200</c"));
		assertTrue(a.post("/systemproperties!create.oms", "key", "site.old", "value", "x").body().contains(">200</c"));
		assertTrue(a.post("/systemproperties!update.oms", "key", "site.name", "name", "Site", "value", "Demo2").body().contains(">200</c"));
		assertTrue(a.post("/systemproperties!delete.oms", "key", "site.old").body().contains(">200</c"));

		// each level has its own store
		assertTrue(read("WEB-INF/verip/configs/sys-configs.properties").contains("it.sys=a0"));
		assertTrue(read("WEB-INF/verip/configs/global-settings.properties").contains("it.setting=a1"));
		// it.system is stored in the XML system config rather than a properties file, so it is
		// matched as attribute text.
		assertTrue(read("WEB-INF/configs/oms-system-configs.xml").contains("name=\"it.system\" value=\"a2\""));
		assertTrue(read("WEB-INF/configs/xmldatabases/systemproperties.xml").contains("Demo2"));

		// After the restart a new admin client is taken from the restarted instance, so the values
		// read back must come from the stores checked above.
		WebApp.restart("config");
		a = app().admin();
		assertTrue(readconfig(a, "it.sys", 0).contains("<data>a0</data>"));
		assertTrue(readconfig(a, "it.setting", 0).contains("<data>a1</data>"));
		assertTrue(readconfig(a, "it.system", 0).contains("<data>a2</data>"));
		assertTrue(readconfig(a, "it.user", 1).contains("<data>mine</data>"));
		String page = a.get("/veripsysconfig!sysconfigs.oms?gid=itconfig").body();
		assertTrue(page, page.contains("<td>it.sys</td><td>a0</td>"));
		assertTrue(a.get("/omsconfig!userconfigs.oms").body().contains("<td>it.user</td><td>mine</td>"));
		page = a.get("/omsconfig.oms").body();
		assertTrue(page.contains("it.prop</td><td class=\"value\">p1") && !page.contains("it.gone"));
		page = a.get("/omscoreconfig.oms").body();
		assertTrue(page, page.contains("<td>blue</td><td>app</td><td>front</td><td>Blue</td>") && page.contains("<td>it.core</td><td>c1</td>"));
		assertTrue(a.post("/veripappconfig!xml.oms", "app", "app", "dotype", "2", "id", "color").body().contains(">blue</config>"));
		assertTrue(a.post("/veripappconfig!xml.oms", "app", "app", "dotype", "2", "id", "size").body().contains(">400</c"));
		// The XML listing must carry the updated value of site.name and no trace of the deleted
		// site.old.
		String x = a.get("/systemproperties!xmllist.oms").body();
		assertTrue(x, x.contains("key=\"site.name\" name=\"Site\">Demo2<") && !x.contains("site.old"));
		assertTrue(a.get("/systemproperties!list.oms").body().contains("<td>site.name</td><td>Site</td><td>Demo2</td>"));
		// the property has no parent
		assertTrue(a.get("/systemproperties!xmllistpid.oms?pid=site").body().contains("<extinfo id=\"1\"></extinfo>"));
	}

	@Test
	public void onlyDeclaredKeysAreSavedByTheirOwners() throws Exception {
		WebApp.Client a = app().admin();
		// undeclared keys, and a user key through the system save, are refused
		assertTrue(a.post("/omsconfig!savesysconfig.oms", "key", "it.nosuch", "value", "1").body().contains(">400</c"));
		assertTrue(a.post("/veripsysconfig!savesysconfig.oms", "key", "it.user", "value", "1").body().contains(">400</c"));
		// The owners cannot stand in for each other: a system key sent through the user save is
		// refused as well.
		assertTrue(a.post("/veripsysconfig!saveuserconfig.oms", "key", "it.sys", "value", "1").body().contains(">400</c"));
		// A save with no value is refused too.
		assertTrue(a.post("/omsconfig!savesysconfig.oms", "key", "it.sys").body().contains(">400</c"));
		assertFalse(read("WEB-INF/verip/configs/sys-configs.properties").contains("it.nosuch"));
		// without the role or a login nothing is saved
		WebApp.Client anon = app().client();
		assertTrue(anon.post("/omsconfig!savesysconfig.oms", "key", "it.sys", "value", "evil").body().contains(">400</c"));
		assertTrue(anon.post("/veripsysconfig!saveuserconfig.oms", "key", "it.user", "value", "evil").body().contains(">400</c"));
		// The property save answers an anonymous client with 405 rather than 400, the same code an
		// unknown op gets below.
		assertTrue(anon.post("/omsconfig!save.oms", "op", "new", "name", "it.evil", "propValue", "1").body().contains(">405</c"));
		assertTrue(anon.post("/omscoreconfig!savecore.oms", "omsconfigtype", "omsproperty", "name", "it.evil", "value", "1").body().contains(">400</c"));
		// The files are checked as well as the replies, so a refused save that still wrote
		// something would fail here.
		assertFalse(read("WEB-INF/verip/configs/sys-configs.properties").contains("evil"));
		assertFalse(read("WEB-INF/configs/oms-core-configs.xml").contains("it.evil"));
		// an unknown op is refused
		assertTrue(a.post("/omsconfig!save.oms", "op", "rename", "name", "x").body().contains(">405</c"));
		// a secret is never read back; an unknown key reads as 400
		assertTrue(a.post("/omsconfig!savesysconfig.oms", "key", "it.secret", "value", "pw").body().contains(">200</c"));
		String r = readconfig(a, "it.secret", 0);
		assertTrue(r, r.contains("<data>******</data>") && !r.contains("pw"));
		assertTrue(readconfig(a, "it.nosuch", 0).contains(">400</c"));
		assertTrue(readconfig(a, "it.sys", 1).contains(">400</c"));
		// reading needs a login
		assertTrue(readconfig(anon, "it.sys", 0).contains(">400</c"));
	}

	@Test
	public void installRunsTheRegisteredInstallersForAdminsOnly() throws Exception {
		WebApp.Client anon = app().client();
		// An anonymous GET to install answers 406, and the file check below shows the setting was
		// not written.
		assertTrue(anon.get("/veripcore!install.oms?installparam_itapp_g_it.setting=evil").body().contains(">406</c"));
		assertFalse(read("WEB-INF/verip/configs/global-settings.properties").contains("evil"));
		WebApp.Client a = app().admin();
		// Each installer parameter is installparam_itapp_g_ followed by the config key;
		// installparam_itapp_g_it.setting with s1 is expected as it.setting=s1.
		String r = a.post("/veripcore!install.oms", "installparam_itapp_g_it.setting", "s1", "installparam_itapp_g_it.system", "s2").body();
		assertTrue(r, r.contains(">200</c"));
		assertTrue(read("WEB-INF/verip/configs/global-settings.properties").contains("it.setting=s1"));
		assertTrue(read("WEB-INF/configs/oms-system-configs.xml").contains("name=\"it.system\" value=\"s2\""));
		// no parameter: the installer's default is saved
		assertTrue(readconfig(a, "it.system", 0).contains("<data>s2</data>"));
		// it.sys was not passed as a parameter, yet its file holds i0.
		assertEquals(true, read("WEB-INF/verip/configs/sys-configs.properties").contains("it.sys=i0"));
	}
}
