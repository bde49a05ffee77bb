/*
 * Starts one app for all tests, after writing a small oauth JSP view into its root, then drives
 * the default user endpoints and the usersapp views through HTTP clients. The helpers code and
 * data cut the result code and the xmld payload out of the answers, and login posts name and
 * password without a verify code. Tests cover login and logout on the file store, the generated
 * admin password, admin user management, verify code images, a second password guarding a page,
 * and member and OAuth users, mostly by checking result codes: 200 success, 100 unknown user, 101
 * wrong password, 406 refused.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.http.HttpClient;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

/** Login/logout on the file user store, user admin, verify code, second password, app users. */
public class UserLoginTest {

	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = WebApp.start("users", root -> {
			try {
				Path p = root.resolve("WEB-INF/views/usersapp/oauth.jsp");
				Files.createDirectories(p.getParent());
				// The view prints the three oauth request values the OAuth test expects to see.
				Files.writeString(p, "<p>oauth ${oauth_user_is_login} ${oauth_logon_user} ${oauth_cur_user.nickname}</p>");
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
	}

	/**
	 * Returns the text between the first <c> and the next </c>; if that text is wrapped in <code>,
	 * the inner text instead, so "<c><code>401</code></c>" gives "401" and "<c>true</c>" gives
	 * "true".
	 */
	static String code(String body) {
		int i = body.indexOf("<c>");
		String s = body.substring(i + 3, body.indexOf("</c>", i));
		return s.startsWith("<code>") ? s.substring(6, s.indexOf("</code>")) : s;
	}

	/** The data an xmld answer carries. */
	static String data(String body) {
		// 16 is the length of the opening extinfo tag with id 1, so i lands on the first character
		// of the data.
		int i = body.indexOf("<extinfo id=\"1\">") + 16;
		return body.substring(i, body.indexOf("</extinfo>", i));
	}

	static String login(WebApp.Client c, String user, String pass) throws Exception {
		return code(c.post("/veripdefaultuser!loginx.oms", "userName", user, "passWord", pass).body());
	}

	@Test
	public void logoutEndsOnTheHomePage() throws Exception {
		// This client keeps cookies and follows redirects, so r ends on the page logout redirects
		// to and r.uri() is that final address.
		WebApp.Client c = app.new Client(HttpClient.newBuilder().cookieHandler(new CookieManager())
				.followRedirects(HttpClient.Redirect.NORMAL).build());
		assertEquals("200", login(c, "admin", Files.readString(app.root.resolve("WEB-INF/verip/defaultuseradmin_password.txt")).trim()));
		HttpResponse<String> r = c.get("/veripdefaultuser!logout.oms");
		assertEquals(200, r.statusCode());
		assertTrue(r.uri().toString(), r.uri().getPath().endsWith("/index.oms"));
		assertEquals("false", code(c.get("/veripdefaultuser!hb.oms").body()));
	}

	@Test
	public void loginAndLogoutWithTheFileStore() throws Exception {
		String pass = Files.readString(app.root.resolve("WEB-INF/verip/defaultuseradmin_password.txt")).trim();
		// The admin password is read from the file the app writes into its root, eight characters
		// long.
		assertEquals(8, pass.length());
		assertTrue(Files.readString(app.root.resolve("WEB-INF/verip/adminusers/admin")).contains("roles=admin,root"));
		WebApp.Client c = app.client();
		// An existing user with a wrong password gives 101; an empty or unknown name gives 100.
		assertEquals("101", login(c, "admin", pass + "x"));
		assertEquals("100", login(c, "", ""));
		assertEquals("100", login(c, "nobody", "x"));
		assertEquals("false", code(c.get("/veripdefaultuser!hb.oms").body()));
		assertEquals("200", login(c, "admin", pass));
		assertEquals("true", code(c.get("/veripdefaultuser!hb.oms").body()));
		assertTrue(c.get("/veripdefaultuser!hbuser.oms").body().contains("<st>true</st><uid>admin</uid>"));
		// logoutxml answers with a code instead of a redirect.
		assertEquals("200", code(c.get("/veripdefaultuser!logoutxml.oms").body()));
		assertTrue(c.get("/veripdefaultuser!hbuser.oms").body().contains("<st>false</st>"));
		// the page login: a wrong password shows the login form again, the right one the index
		String r = c.post("/veripdefaultuser!login.oms", "userName", "admin", "passWord", "bad").body();
		assertTrue(r, r.contains("Please log in") && r.contains("login_error: 101"));
		assertTrue(c.post("/veripdefaultuser!login.oms", "userName", "admin", "passWord", pass).body().contains("<h1>VERIP</h1>"));
		assertEquals("true", code(c.get("/veripdefaultuser!hb.oms").body()));
		// The page logout answers 302, seen here because this client does not follow it.
		assertEquals(302, c.get("/veripdefaultuser!logout.oms").statusCode());
		assertEquals("false", code(c.get("/veripdefaultuser!hb.oms").body()));
		// the login page form and its redirect login
		assertTrue(c.get("/veripdefaultuser!loginpage.oms?rurl=a.oms").body().contains("name=\"passWord\""));
		r = c.post("/veripdefaultuser!loginredirect.oms", "userName", "admin", "passWord", "bad").body();
		assertTrue(r, r.contains("login_error: 101") && r.contains("name=\"userName\""));
		r = c.post("/veripdefaultuser!loginredirect.oms", "userName", "admin", "passWord", pass, "rurl", "a.oms").body();
		// With rurl the success page links to the given address.
		assertTrue(r, r.contains("Logged in as admin") && r.contains("href=\"a.oms\""));
		// cookie login is off unless the settings allow it
		assertEquals("107", code(app.client().get("/veripdefaultuser!logincookie.oms").body()));
	}

	@Test
	public void adminManagesUsersAndUsersChangeTheirPassword() throws Exception {
		WebApp.Client a = app.admin();
		// save creates bob with status 1; chroles then gives him the user role.
		assertEquals("200", code(a.post("/veripdefaultuser!save.oms", "userName", "bob", "passWord", "bobpass1",
				"trueName", "Bob", "status", "1").body()));
		assertEquals("200", code(a.post("/veripdefaultuser!chroles.oms", "userName", "bob", "roles", "user").body()));
		String list = a.get("/veripdefaultuser!userlist.oms").body();
		// Each list row shows login name, true name and roles.
		assertTrue(list, list.contains("<td>bob</td><td>Bob</td><td>user</td>") && list.contains("<td>admin</td>"));
		assertEquals("200", code(a.post("/veripdefaultuser!chpass.oms", "userName", "bob", "passWord", "bobpass2").body()));
		WebApp.Client b = app.client();
		// After chpass the old password gives 101, the new one 200.
		assertEquals("101", login(b, "bob", "bobpass1"));
		assertEquals("200", login(b, "bob", "bobpass2"));
		// a user without the admin role is refused the admin views
		assertTrue(b.get("/veripdefaultuser!userlist.oms").body().contains("No role"));
		// A user without the admin role gets 406 and no user file is written.
		assertEquals("406", code(b.post("/veripdefaultuser!save.oms", "userName", "eve", "passWord", "evepass1").body()));
		assertFalse(Files.exists(app.root.resolve("WEB-INF/verip/adminusers/eve")));
		// own password: the old one is checked, a new one under 6 characters refused
		assertEquals("406", code(b.post("/veripdefaultuser!chpassself.oms", "oldpass", "wrong", "passWord", "bobpass3").body()));
		assertEquals("406", code(b.post("/veripdefaultuser!chpassself.oms", "oldpass", "bobpass2", "passWord", "short").body()));
		assertEquals("200", code(b.post("/veripdefaultuser!chpassself.oms", "oldpass", "bobpass2", "passWord", "bobpass3").body()));
		assertEquals("200", login(app.client(), "bob", "bobpass3"));
		// Without a login chpassself gives 406, though the new password is long enough.
		assertEquals("406", code(app.client().post("/veripdefaultuser!chpassself.oms", "oldpass", "x", "passWord", "abcdefg").body()));
		// delete: admin stays, bob goes
		assertEquals("406", code(a.post("/veripdefaultuser!delete.oms", "userName", "admin").body()));
		assertEquals("200", code(a.post("/veripdefaultuser!delete.oms", "userName", "bob").body()));
		// Once deleted, bob logs in as an unknown user, 100, not as a wrong password, 101.
		assertEquals("100", login(app.client(), "bob", "bobpass3"));
		assertFalse(a.get("/veripdefaultuser!userlist.oms").body().contains("<td>bob</td>"));
	}

	@Test
	public void verifyCodeImageKeepsItsCodeInTheSession() throws Exception {
		WebApp.Client c = app.client();
		// The code is kept under key k1, and seecode with the same key reads it back.
		HttpResponse<byte[]> img = c.getBytes("/veripverifycode.oms?key=k1");
		assertEquals("image/bmp", img.headers().firstValue("Content-Type").orElse(""));
		// Every BMP file starts with the bytes 'B' and 'M'.
		assertEquals('B', img.body()[0]);
		assertEquals('M', img.body()[1]);
		assertTrue(data(c.get("/usersapp!seecode.oms?key=k1").body()).matches("\\d{5}"));
		// the servlet mapped in web.xml with its init parameters: 4 digits, 120 pixels wide
		img = c.getBytes("/verifycode");
		assertEquals("image/bmp", img.headers().firstValue("Content-Type").orElse(""));
		// Bytes 18 and 19 are the low half of the little-endian width in the BMP header: 120 is
		// 0x78 in byte 18 and 0 in byte 19.
		assertEquals(120, (img.body()[18] & 0xff) | (img.body()[19] & 0xff) << 8);
		// Without a key, seecode reads the code this servlet kept in the session.
		assertTrue(data(c.get("/usersapp!seecode.oms").body()).matches("\\d{4}"));
	}

	@Test
	public void secondPasswordGuardsAPage() throws Exception {
		WebApp.Client a = app.admin();
		String uid = "admin";
		// the form asks for it until it is given
		String form = a.get("/usersapp!pay.oms").body();
		assertTrue(form, form.contains("name=\"spkey\" value=\"pay\"") && form.contains("name=\"sppwd\""));
		// Before any second password is saved for pay, checking gives 408.
		assertEquals("408", code(a.post("/veripcore!validsecondpassword.oms", "spkey", "pay", "sppwd", "x").body()));
		assertEquals("200", code(a.post("/veripcore!savesecondpassword.oms", "spkey", "pay", "sppwd", "s3cret", "userName", uid).body()));
		// A wrong second password gives 410 and the page still asks for it.
		assertEquals("410", code(a.post("/veripcore!validsecondpassword.oms", "spkey", "pay", "sppwd", "wrong").body()));
		assertTrue(a.get("/usersapp!pay.oms").body().contains("name=\"sppwd\""));
		assertEquals("200", code(a.post("/veripcore!validsecondpassword.oms", "spkey", "pay", "sppwd", "s3cret").body()));
		assertTrue(a.get("/usersapp!pay.oms").body().contains("paid"));
		// The answer is not checked; what matters is that the page asks again afterwards.
		code(a.post("/veripcore!invalidsecondpassword.oms", "spkey", "pay").body());
		assertTrue(a.get("/usersapp!pay.oms").body().contains("name=\"sppwd\""));
		assertEquals("200", code(a.post("/veripcore!deletesecondpassword.oms", "spkey", "pay", "userName", uid).body()));
		// After deleting, checking gives 408 again, as before saving.
		assertEquals("408", code(a.post("/veripcore!validsecondpassword.oms", "spkey", "pay", "sppwd", "s3cret").body()));
		// only an admin saves, only a logged in user checks
		assertEquals("406", code(app.client().post("/veripcore!savesecondpassword.oms", "spkey", "pay", "sppwd", "x", "userName", "x").body()));
		assertEquals("406", code(app.client().post("/veripcore!validsecondpassword.oms", "spkey", "pay", "sppwd", "x").body()));
	}

	@Test
	public void applicationUserKindsAndOAuthReachTheCallersClasses() throws Exception {
		WebApp.Client c = app.client();
		// Before the member logs in, mwho answers 401 and names the member kind.
		assertEquals("401", code(c.get("/usersapp!mwho.oms").body()));
		assertTrue(c.get("/usersapp!mwho.oms").body().contains("member"));
		assertEquals("200", code(c.get("/usersapp!mlogin.oms?uid=m1").body()));
		// The answer joins kind, id and logged-in flag with colons.
		assertTrue(c.get("/usersapp!mwho.oms").body().contains("member:m1:true"));
		// the member is no user of the default store
		assertEquals("false", code(c.get("/veripdefaultuser!hb.oms").body()));
		String o = c.get("/usersapp!oauth.oms?code=q7").body();
		// The code q7 yields the user open-q7, whose nickname is open-q7 too, and the flag 1.
		assertTrue(o, o.contains("oauth 1 open-q7 Nick open-q7"));
		// A fresh client shares no session, so it is no member.
		assertTrue(app.client().get("/usersapp!mwho.oms").body().contains("<code>401</code>"));
	}
}
