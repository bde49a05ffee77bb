/*
 * Integration tests that start one shared web app once and send HTTP requests to it, checking
 * bodies, status and headers for the built-in actions, application actions from classes and jars,
 * error paths, view suffixes, XML and JSON output, the CSRF check and forward fallback. Most tests
 * read bodies through the shared app. The CSRF test sends through one client of that app, and the
 * guarded-view test starts a second app with an edited config.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.http.HttpResponse;

import org.junit.BeforeClass;
import org.junit.Test;

/** The start scans and registers the actions, and requests are dispatched to views, through HTTP. */
public class StartTest {

	/**
	 * Set once before the first test and shared by all tests, except the guarded-view test's own
	 * second app.
	 */
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		app = WebApp.start();
	}

	/**
	 * Sends a GET to the shared app and keeps only the body, so status and headers go unchecked.
	 */
	static String body(String path) throws Exception {
		return app.get(path).body();
	}

	@Test
	public void builtInActionsAnswerWithTheirViews() throws Exception {
		HttpResponse<String> r = app.get("/jsp.oms?page=default");
		assertEquals(200, r.statusCode());
		assertTrue(r.body(), r.body().contains("VERIP pages"));
		assertTrue(body("/jsp.oms").contains("VERIP pages"));
		// a colon between dots does not make a step out of the page folder
		assertFalse(body("/jsp.oms?page=.:./.:./.:./webparts/hello").contains("webpart hello"));
		// The rawface action renders the view path given in jsp. Without that parameter it answers
		// with a plain message instead of a page.
		assertTrue(body("/rawface.oms?jsp=WEB-INF/views/app/admin/standard/default").contains("VERIP pages"));
		assertTrue(body("/rawface.oms").contains("No page given."));
	}

	@Test
	public void unknownActionOrViewTakesTheErrorPath() throws Exception {
		assertTrue(body("/nosuch.oms").contains("No OMS Action for: /nosuch.oms"));
		// The text after '!' selects the view, and an unknown view is reported by its name.
		assertTrue(body("/itapp!zzz.oms").contains("No View Found: zzz"));
	}

	@Test
	public void applicationActionsFromClassesAndJarsAreScanned() throws Exception {
		assertTrue(body("/itapp.oms?who=bob").contains("hello bob"));
		HttpResponse<String> r = app.get("/itlib.oms");
		// orElse("") turns a missing header into a failed assertion rather than an exception.
		assertTrue(r.headers().firstValue("Content-Type").orElse("").startsWith("text/xml"));
		assertTrue(r.body(), r.body().contains("<pong/>"));
	}

	@Test
	public void xmlViewAndDataTypes() throws Exception {
		assertTrue(body("/itapp!code.oms").contains("<c><code>200</code></c>"));
		String x = body("/itapp!item.oms?n=k");
		assertTrue(x, x.startsWith("<?xml"));
		assertTrue(x, x.contains("<verip>") || x.contains("<verip "));
		assertTrue(x, x.contains(">k<") && x.contains(">3<"));
		String d = body("/itapp!itemdata.oms");
		// The data view escapes '<' inside attribute values, so a<b must come back as a&lt;b.
		assertTrue(d, d.contains("<code>200</code>") && d.contains("name=\"a&lt;b\"") && d.contains("count=\"4\""));
		String j = body("/itapp!items.oms");
		// The quote inside x"y must appear escaped as x\"y in the JSON array.
		assertTrue(j, j.trim().startsWith("[") && j.contains("x\\\"y") && j.contains("\"z\""));
		assertTrue(body("/itapp!items.oms?__callback__=cb").startsWith("cb(["));
		// A callback name containing '(' is not used for wrapping, so the plain array comes back.
		assertTrue(body("/itapp!items.oms?__callback__=a(b").startsWith("["));
	}

	@Test
	public void suffixViewAndOmsvParsing() throws Exception {
		// an empty view after '!' falls back to default
		assertTrue(body("/itapp!.oms?who=z").contains("hello z"));
		// omsv wins over the view in the url
		assertTrue(body("/itapp!code.oms?omsv=item&n=q").contains(">q<"));
		// an empty omsv leaves the url view
		assertTrue(body("/itapp!code.oms?omsv=").contains("<code>200</code>"));
	}

	@Test
	public void csrfCheckRefusesForeignRefererAndAcceptsSessionToken() throws Exception {
		// Every request in this test goes through this one client, so the token it reads is then
		// sent back from the same client.
		WebApp.Client c = app.client();
		HttpResponse<String> r = c.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(app.base + "/itapp!post.oms"))
				.header("Referer", "http://evil.example/").GET().build());
		assertTrue(r.body(), r.body().contains("CSRF check failed"));
		r = c.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(app.base + "/itapp!post.oms")).GET().build());
		// With no Referer and no token, the request is refused as well.
		assertTrue(r.body().contains("CSRF check failed"));
		// the default view is not checked and hands out a token kept in the session
		String page = c.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(app.base + "/itapp!read.oms")).GET().build()).body();
		// The token is the text between "token:" (6 characters) and the first ';', trimmed.
		String token = page.substring(page.indexOf("token:") + 6, page.indexOf(";")).trim();
		r = c.send(java.net.http.HttpRequest.newBuilder(java.net.URI.create(app.base + "/itapp!post.oms?__csrftoken__=" + token)).GET().build());
		assertTrue(r.body(), r.body().contains("posted"));
	}

	@Test
	public void aGuardedXmlViewAnswersXml() throws Exception {
		// The callback gets the app root and rewrites its core config file before the second app
		// is used.
		WebApp acl = WebApp.start("acl", root -> {
			try {
				java.nio.file.Path p = root.resolve("WEB-INF/configs/oms-core-configs.xml");
				String x = java.nio.file.Files.readString(p);
				// as the role admin saves them
				x = x.replace("<properties>", "<properties><property name=\"oms.views./itapp.items.isneedlogin\" value=\"true\"/>"
						+ "<property name=\"oms.views./itapp.items.isxmlforwad\" value=\"true\"/>");
				java.nio.file.Files.writeString(p, x);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
		// With login required and XML forwarding set for the items view, the answer carries code
		// 400 as XML. The unguarded default view still greets normally.
		assertTrue(acl.get("/itapp!items.oms").body().contains("<c>400</c>"));
		assertTrue(acl.get("/itapp.oms?who=a").body().contains("hello a"));
	}

	@Test
	public void forwardLookupFallsBackToGlobalViews() throws Exception {
		assertTrue(body("/itapp!own.oms").contains("The view returned nothing"));
		assertTrue(body("/itapp!nothing.oms").contains("The view returned nothing"));
		// The unknown view names a forward found nowhere, so the error names that forward and no
		// greeting page is rendered.
		assertTrue(body("/itapp!unknown.oms").contains("No forward named nosuchforward"));
		assertFalse(body("/itapp!unknown.oms").contains("hello"));
	}
}
