/*
 * Starts a separate Java process serving sign-ins on loopback, reads its port from the first line
 * it prints, points the app's default user connector at it and switches on the verify-code and
 * cookie login settings; both tests share that process and app. Logins go through loginx with a
 * verify code fetched per attempt via seeCode, and the codes checked are 103 for a missing, wrong
 * or spent code, 100 for a refused user, 101 for a bad verify cookie and 200 on success.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Login with the settings a site turns on: the user connector (the sign-in service stand-in
 * stubs/signin/SignInServer.java on loopback), the verify code at login and the cookie login.
 */
public class UserConnectorTest {

	/**
	 * Static so that stop can destroy the process after all tests, and so both tests share one
	 * app.
	 */
	static Process signin;
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		Path users = Path.of("target", "signin-users.txt").toAbsolutePath();
		// One user line: carol, password carolpw1, roles user and editor, name Carol; the same
		// path is handed to the server as its second argument.
		Files.writeString(users, "carol=carolpw1;user,editor;Carol\n");
		// Runs the source file directly with the java launcher of the running JDK; error output is
		// merged so any first line the process prints arrives on the one stream.
		signin = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"stubs/signin/SignInServer.java", "0", users.toString()).redirectErrorStream(true).start();
		// readLine blocks until the server prints its first line, so the app never starts before
		// the address is known; the port is the text after the first '='.
		String line = new BufferedReader(new InputStreamReader(signin.getInputStream())).readLine();
		String url = "http://127.0.0.1:" + line.substring(line.indexOf('=') + 1).trim() + "/signin";
		app = WebApp.start("userconn", root -> {
			try {
				// The callback writes into the app root before the app runs: the connector file
				// holds only the sign-in URL.
				Files.createDirectories(root.resolve("WEB-INF/verip/connectors"));
				Files.writeString(root.resolve("WEB-INF/verip/connectors/defaultuser.conf"), url);
				StringBuilder s = new StringBuilder("<system-configs>");
				for (String k : new String[] { "user.login.allow.verify", "user.login.allow.cookie",
						"user.login.allow.cookie.master", "user.login.allow.cookie.slaver", "user.login.allow.cookie.verify" })
					s.append("<property name=\"").append(k).append("\" value=\"true\"/>");
				Files.writeString(root.resolve("WEB-INF/configs/oms-system-configs.xml"), s + "</system-configs>");
			} catch (java.io.IOException e) {
				// Files calls throw the checked IOException, which the lambda cannot pass on, so
				// it is wrapped.
				throw new RuntimeException(e);
			}
		});
	}

	@AfterClass
	public static void stop() {
		if (signin != null)
			signin.destroy();
	}

	static String login(WebApp.Client c, String user, String pass, String code) throws Exception {
		return UserLoginTest.code(c.post("/veripdefaultuser!loginx.oms", "userName", user, "passWord", pass, "verify_code", code).body());
	}

	static String seeCode(WebApp.Client c) throws Exception {
		// Fetching the image first makes the server create a code for this client's session;
		// seecode then reads that code back.
		c.getBytes("/veripverifycode.oms");
		return UserLoginTest.data(c.get("/usersapp!seecode.oms").body());
	}

	@Test
	public void loginGoesThroughTheSignInServiceWithTheVerifyCode() throws Exception {
		WebApp.Client c = app.client();
		// no code, a wrong code, and a code used twice are refused
		assertEquals("103", login(c, "carol", "carolpw1", ""));
		String vc = seeCode(c);
		assertEquals("103", login(c, "carol", "carolpw1", vc + "1"));
		// The wrong attempt just before already spent vc, so even the right code is refused; each
		// later login fetches a fresh one.
		assertEquals("103", login(c, "carol", "carolpw1", vc));
		// With a valid code, a wrong password and an unknown user both give 100.
		assertEquals("100", login(c, "carol", "wrong", seeCode(c)));
		assertEquals("100", login(c, "dave", "x", seeCode(c)));
		assertEquals("200", login(c, "carol", "carolpw1", seeCode(c)));
		assertTrue(c.get("/veripdefaultuser!hbuser.oms").body().contains("<uid>carol</uid>"));
		// the service's user is kept in the store, and may not be changed here
		assertTrue(Files.readString(app.root.resolve("WEB-INF/verip/adminusers/carol")).contains("roles=user,editor"));
		WebApp.Client a = app.client();
		String pass = Files.readString(app.root.resolve("WEB-INF/verip/defaultuseradmin_password.txt")).trim();
		assertEquals("200", login(a, "admin", pass, seeCode(a)));
		// Even the admin is refused deleting this user, with 403.
		assertEquals("403", UserLoginTest.code(a.post("/veripdefaultuser!delete.oms", "userName", "carol").body()));
	}

	@Test
	public void cookieLoginChecksTheVerifyCookie() throws Exception {
		WebApp.Client c = app.client();
		String pass = Files.readString(app.root.resolve("WEB-INF/verip/defaultuseradmin_password.txt")).trim();
		HttpResponse<String> r = c.post("/veripdefaultuser!loginx.oms", "userName", "admin", "passWord", pass, "verify_code", seeCode(c));
		String uid = null, vid = null;
		for (String h : r.headers().allValues("Set-Cookie")) {
			// Only the name=value part before the first semicolon is kept, ready to send back in a
			// Cookie header.
			String kv = h.split(";")[0];
			if (kv.startsWith("zt_verip_uid="))
				uid = kv;
			if (kv.startsWith("zt_verip_vid="))
				vid = kv;
		}
		assertTrue(r.headers().toString(), uid != null && vid != null);
		// A forged vid gives 101, an unknown uid 100, and only the pair as issued gives 200.
		assertEquals("101", cookieLogin(uid + "; zt_verip_vid=0123"));
		assertEquals("100", cookieLogin("zt_verip_uid=nobody; " + vid));
		assertEquals("200", cookieLogin(uid + "; " + vid));
		assertFalse(cookieLogin("").equals("200"));
	}

	static String cookieLogin(String cookies) throws Exception {
		WebApp.Client c = app.client();
		// A fresh client means only the Cookie header given here counts, with the Referer set to
		// the site root.
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(app.base + "/veripdefaultuser!logincookie.oms")).header("Referer", app.base + "/");
		if (!cookies.isEmpty())
			b.header("Cookie", cookies);
		String code = UserLoginTest.code(c.send(b.GET().build()).body());
		if ("200".equals(code))
			assertTrue(c.get("/veripdefaultuser!hbuser.oms").body().contains("<uid>admin</uid>"));
		return code;
	}
}
