/*
 * Drives the role admin pages of a started webapp over HTTP: as admin it creates roles and view
 * access rules, checks what was written to oms-core-configs.xml, then restarts the instance and
 * checks the rules for anonymous, plain-user and editor sessions. The named instance and its files
 * under target/it-userroles carry state across the restart, so the steps must run in this order.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;

import org.junit.Test;

/** The role admin keeps roles and access rules in oms-core-configs.xml; after a restart they apply. */
public class UserRoleTest {

	/**
	 * Reads the result code out of a response body with the login test's helper, so both tests
	 * compare codes the same way.
	 */
	static String code(String body) {
		return UserLoginTest.code(body);
	}

	@Test
	public void rolesAndAccessRulesSurviveARestartAndApply() throws Exception {
		WebApp app = WebApp.start("userroles");
		WebApp.Client a = app.admin();
		// The admin session sees the role list, while a new client without cookies gets the login
		// prompt instead.
		assertTrue(a.get("/omsroleadmin.oms").body().contains("<td>admin</td>"));
		assertTrue(app.client().get("/omsroleadmin.oms").body().contains("Please log in"));
		// a role needs name, parent, display and module
		assertEquals("400", code(a.post("/omsroleadmin!addorupdate.oms", "name", "editor", "parent", "admin", "module", "core").body()));
		assertEquals("200", code(a.post("/omsroleadmin!addorupdate.oms", "name", "editor", "parent", "admin", "display", "Editors", "module", "core").body()));
		// A throwaway role is made and deleted so the saved file can later prove that a deletion
		// is written too.
		assertEquals("200", code(a.post("/omsroleadmin!addorupdate.oms", "name", "temp", "parent", "root", "display", "Temp", "module", "core").body()));
		assertEquals("200", code(a.post("/omsroleadmin!delete.oms", "name", "temp").body()));
		assertTrue(a.get("/omsroleadmin!listroles.oms?ms=core").body().contains("name=\"editor\""));
		// rules: /itapp!code for editors, /itapp!item needs a login, /itapp refuses 127.0.0.*
		assertEquals("200", code(a.post("/omsroleadmin!saveConfig.oms", "setaction", "/itapp", "setview", "code", "type", "views",
				"needlogin", "true", "allowroles", "editor", "norolepage", "innernorole").body()));
		// The batch save takes a comma list of views; itemdata is removed again below, so only
		// item keeps the login rule.
		assertEquals("200", code(a.post("/omsroleadmin!saveConfigBat.oms", "setaction", "/itapp", "setview", "item,itemdata", "type", "views",
				"needlogin", "true").body()));
		assertEquals("200", code(a.post("/omsroleadmin!saveConfig.oms", "setaction", "/itapp", "setview", "items", "type", "views",
				"forbidips", "127.0.0.").body()));
		assertEquals("200", code(a.post("/omsroleadmin!saveConfig.oms", "setaction", "/itapp", "setview", "default", "type", "views",
				"allowips", "10.,192.168.").body()));
		assertEquals("200", code(a.post("/omsroleadmin!deleteConfigBat.oms", "setaction", "/itapp", "setview", "itemdata", "type", "views").body()));
		// A batch save without setaction or setview is expected to answer 401.
		assertEquals("401", code(a.post("/omsroleadmin!saveConfigBat.oms", "type", "views").body()));
		String saved = Files.readString(app.root.resolve("WEB-INF/configs/oms-core-configs.xml"));
		assertTrue(saved, saved.contains("editor") && saved.contains("oms.views./itapp.code.allow.roles") && !saved.contains("\"temp\""));
		assertFalse(saved.contains("oms.views./itapp.itemdata."));

		// The restart reuses the same files without a fresh copy, so only what was saved survives;
		// clients must come from the new instance because the old server is stopped.
		app = WebApp.restart("userroles");
		a = app.admin();
		assertTrue(a.get("/omsroleadmin.oms").body().contains("<td>editor</td><td>Editors</td><td>admin</td>"));
		// the oms.role.select web part's view lists it
		assertTrue(a.get("/rawface.oms?jsp=WEB-INF/views/core/ctls/webpart/rolelistselpart").body().contains("<option value=\"editor\">"));
		WebApp.Client anon = app.client();
		assertTrue(anon.get("/itapp!item.oms?n=z").body().contains("Please log in"));
		// Anonymous reaches itemdata because its rule was deleted before the restart.
		assertTrue(anon.get("/itapp!itemdata.oms").body().contains("count=\"4\""));
		assertTrue(anon.get("/itapp!items.oms").body().contains("No role"));
		// The default view allows only the prefixes 10. and 192.168., and the client connects from
		// 127.0.0.1.
		assertTrue(anon.get("/itapp.oms?who=x").body().contains("No role"));
		// admin is the parent of editor: it passes; a plain user does not
		assertTrue(a.get("/itapp!code.oms").body().contains("<code>200</code>"));
		assertEquals("200", code(a.post("/veripdefaultuser!save.oms", "userName", "ed", "passWord", "edpass1", "status", "1").body()));
		assertEquals("200", code(a.post("/veripdefaultuser!chroles.oms", "userName", "ed", "roles", "user").body()));
		// A separate cookie session, so logging in as ed leaves the admin session untouched.
		WebApp.Client u = app.client();
		assertEquals("200", code(u.post("/veripdefaultuser!loginx.oms", "userName", "ed", "passWord", "edpass1").body()));
		assertTrue(u.get("/itapp!item.oms?n=z").body().contains(">z<"));
		assertTrue(u.get("/itapp!code.oms").body().contains("No role"));
		assertEquals("200", code(a.post("/veripdefaultuser!chroles.oms", "userName", "ed", "roles", "editor").body()));
		// The new role applies to the session that is already logged in, without logging in again.
		assertTrue(u.get("/itapp!code.oms").body().contains("<code>200</code>"));
		// deleting the rule opens the view again at once
		assertEquals("200", code(a.post("/omsroleadmin!deleteConfig.oms", "setaction", "/itapp", "setview", "items", "type", "views").body()));
		// A body starting with "[" is a JSON array, so the view returned data instead of refusing.
		assertTrue(anon.get("/itapp!items.oms").body().startsWith("["));
	}
}
