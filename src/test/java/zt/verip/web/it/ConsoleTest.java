/*
 * Drives one application through HTTP, as an administrator and as a visitor, across the admin
 * consoles, the frame and navigation menu editors, global navigation, the URL and icon pickers,
 * home page templates, the mobile portal, help and notices. start builds that application once for
 * the class, with prepare writing the config files, icons, help pages and template it needs into
 * the application root, and every test then shares app and admin. Menu nodes, link status and the
 * chosen template stay on the server between requests, so each test asserts on nodes and ids it
 * creates itself. The template test puts the standard template back in a finally block. The global
 * navigation test starts and restarts its own application, consolenav, from the same prepare.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Through HTTP: admin console, global navigation, URL and icon pickers, home page, module
 * templates, mobile portal, help, notices. The
 * application registrations come from zt.verip.testapp.console.ConsoleApp.
 */
public class ConsoleTest {

	/**
	 * Built once in start and shared by every test, so server-side changes made by one test are
	 * still present for the tests that run after it.
	 */
	static WebApp app;
	/**
	 * Client the tests use as the administrator; all the editing actions below go through it, and
	 * its results are compared with those of fresh app.client() visitors.
	 */
	static WebApp.Client admin;

	@BeforeClass
	public static void start() throws Exception {
		// prepare receives the root of the "console" application and fills it before the tests
		// send any request.
		app = WebApp.start("console", ConsoleTest::prepare);
		admin = app.admin();
	}

	/**
	 * Clears menus and global navigation saved by earlier runs, names ConsoleApp as the only index
	 * setter, and opens the mobile home page to visitors. It then writes 45 root icons, one icon
	 * in an arrows folder and a text file, two help pages with a picture, the blue front template
	 * and the cnav page. prepare declares no checked exceptions, so any I/O failure is rethrown as
	 * a RuntimeException.
	 */
	static void prepare(Path root) {
		try {
			// menus a run by hand may have saved into target/verip
			try (java.util.stream.Stream<Path> s = Files.list(root.resolve("WEB-INF/configs"))) {
				// The cast turns the stream's iterator into an Iterable, so the plain loop can
				// call Files.delete, whose checked IOException a lambda could not throw; the
				// try-with-resources closes the directory stream.
				for (Path p : (Iterable<Path>) s::iterator)
					if (p.getFileName().toString().matches("(frame-nav-|oms-nav-|frameapp-config-).*"))
						Files.delete(p);
			}
			// Removing saved global navigation lets the first create of "main" in the consolenav
			// test answer 200 rather than 405.
			WebApp.delete(root.resolve("WEB-INF/verip/globalnav"));
			// Overwrites the whole file; index.setters names ConsoleApp, so the home page runs its
			// setIndexObjects and gains the index_console attribute.
			Files.writeString(root.resolve("WEB-INF/configs/oms-system-configs.xml"), "<system-configs>"
					+ "<property name=\"index.setters\" value=\"zt.verip.testapp.console.ConsoleApp\"/></system-configs>");
			Path sys = root.resolve("WEB-INF/verip/configs/sys-configs.properties");
			Files.createDirectories(sys.getParent());
			// mapp.homepageneedlogin=0 is what the mobile portal test relies on when a visitor
			// gets the mobile home page.
			Files.writeString(sys, "mapp.homepageneedlogin=0\n");
			Path icons = root.resolve("verip_private/icons");
			Files.createDirectories(icons.resolve("arrows"));
			// Files i00.png to i44.png, 45 in all; the picker test expects 40 on the first page
			// and the remaining 5 on page 2. Their one-byte content is never checked.
			for (int i = 0; i < 45; i++)
				Files.write(icons.resolve(String.format("i%02d.png", i)), new byte[] { 1 });
			// Placed in a subfolder, so it shows only as the arrows category and under cat=arrows,
			// and is not counted among the 45.
			Files.write(icons.resolve("arrows/up.gif"), new byte[] { 1 });
			// Not an image; the picker test asserts that it is left out.
			Files.writeString(icons.resolve("readme.txt"), "not an icon");
			Path help = root.resolve("WEB-INF/views/verippublic/help");
			Files.createDirectories(help);
			// start.html is the uri of ConsoleApp's @Help "start"; the help test reads this
			// sentence back.
			Files.writeString(help.resolve("start.html"), "<p>Open the console first.</p>");
			// Three bytes, matched by the length check on the getres download.
			Files.write(help.resolve("pic.png"), new byte[] { 7, 8, 9 });
			Files.createDirectories(root.resolve("WEB-INF/views/cmod/help"));
			// tips.html belongs to the @Helps set of module cmod, so it lives under that module's
			// own views folder.
			Files.writeString(root.resolve("WEB-INF/views/cmod/help/tips.html"), "<p>Tips of the module.</p>");
			Path blue = root.resolve("WEB-INF/views/index/front/blue");
			Files.createDirectories(blue);
			// Name is what the template list shows, as "blue: Blue sky".
			Files.writeString(blue.resolve("template.properties"), "Name=Blue sky\nDesc=blue\n");
			// ${index_console} prints the attribute ConsoleApp's setter puts on the request, so
			// this page proves the setter ran for the blue template.
			Files.writeString(blue.resolve("index.jsp"), "<p>blue home ${index_console}</p>");
			// Shows the root id of the default global navigation; the consolenav test expects
			// "main" after settodefault.
			Files.writeString(root.resolve("WEB-INF/views/app/admin/standard/cnav.jsp"),
					"<p>default nav: ${globalnavdefault.nav.rootId}</p>");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * kv alternates parameter names and values; the editors answer with a small XML reply whose
	 * code, such as <c>200</c> or <c>405</c>, the tests look for.
	 */
	static String xpost(WebApp.Client c, String path, String... kv) throws Exception {
		String b = c.post(path, kv).body();
		return b;
	}

	@Test
	public void adminConsoleShowsItsPartsAndTheScannedMenus() throws Exception {
		// The console frame page must point its left frame at the left view.
		assertTrue(admin.get("/sysconsole.oms").body().contains("sysconsole.oms?omsv=left"));
		String left = admin.get("/sysconsole!left.oms").body();
		// menus of @Module/@MenuNodes found by the scan
		assertTrue(left, left.contains("href=\"indexadmin.oms?omsv=veripappconfig\"") && left.contains("omswebparts.oms"));
		// their names come from the language pack, not as message keys
		assertTrue(left, left.contains(">系统核心<") && !left.contains("oms.sysmenu."));
		assertTrue(admin.get("/sysconsole!leftMenu.oms").body().contains("omswebparts.oms"));
		// Each of these views, in both the system and the application console, has to render text
		// containing "Console".
		for (String v : new String[] { "top", "firstpage", "footer", "mt", "ml" }) {
			assertTrue(v, admin.get("/sysconsole!" + v + ".oms").body().contains("Console"));
			assertTrue(v, admin.get("/appconsole!" + v + ".oms").body().contains("Console"));
		}
		assertTrue(admin.get("/appconsole.oms").body().contains("appconsole.oms?omsv=left"));
		// a visitor is sent to log in
		String anon = app.client().get("/sysconsole!top.oms").body();
		// A visitor gets the login page, not the console top.
		assertFalse(anon, anon.contains("Console top"));
		assertFalse(app.client().get("/sysconsole!left.oms").body().contains("omswebparts.oms"));
	}

	@Test
	public void frameMenusAreEditedKeptAndFilteredByRole() throws Exception {
		String f = "commonapplicationframe";
		String add = "/framefaceadmin!addtouser.oms";
		assertTrue(admin.get("/framefaceadmin.oms").body().contains(f));
		assertTrue(xpost(admin, add, "frameId", f, "path", "guide,root", "id", "sales", "name", "Sales", "url", "sales.oms", "nodetype", "guide", "showorder", "2").contains("<c>200</c>"));
		xpost(admin, add, "frameId", f, "path", "guide,root:guide,sales", "id", "q1", "name", "Q1", "url", "q1.oms", "nodetype", "guide");
		xpost(admin, add, "frameId", f, "path", "guide,root", "id", "secret", "name", "Secret", "url", "s.oms", "vroles", "nosuchrole", "showorder", "1");
		xpost(admin, add, "frameId", f, "path", "guide,root", "id", "noadmin", "name", "NoAdmin", "url", "n.oms", "froles", "admin", "showorder", "3");
		// a second node with the same id under one parent, or one without id, is refused
		assertTrue(xpost(admin, add, "frameId", f, "path", "guide,root", "id", "sales", "name", "Again").contains("<c>405</c>"));
		assertTrue(xpost(admin, add, "frameId", f, "path", "guide,root", "name", "NoId").contains("<c>405</c>"));
		// application!left renders the user menu of the frame for the current client.
		String menu = admin.get("/application!left.oms").body();
		assertTrue(menu, menu.contains("href=\"sales.oms\"") && menu.contains("href=\"q1.oms\""));
		assertFalse(menu, menu.contains("Secret") || menu.contains("NoAdmin"));
		assertTrue(admin.get("/framefaceadmin!loadnode.oms?frameId=" + f + "&path=guide,root:guide,sales:guide,q1").body().contains("<url>q1.oms</url>"));
		// loadnode walks the path step by step; a step that does not exist answers 400.
		assertTrue(admin.get("/framefaceadmin!loadnode.oms?frameId=" + f + "&path=guide,root:guide,nosuch").body().contains("<c>400</c>"));
		xpost(admin, "/framefaceadmin!updatetouser.oms", "frameId", f, "path", "guide,root:guide,sales", "id", "sales", "name", "Sales2", "url", "sales2.oms", "showorder", "2");
		// Updates are saved to frame-nav-user-<frameId>.xml, read here straight from disk.
		assertTrue(Files.readString(app.root.resolve("WEB-INF/configs/frame-nav-user-" + f + ".xml")).contains("sales2.oms"));
		// Removing q1 by its full path takes it out of the rendered menu.
		xpost(admin, "/framefaceadmin!remove.oms", "frameId", f, "path", "guide,root:guide,sales:guide,q1");
		assertFalse(admin.get("/application!left.oms").body().contains("q1.oms"));
		// the top menu tree is kept apart
		xpost(admin, "/framefaceadmin!addtotop.oms", "frameId", f, "path", "guide,root", "id", "t1", "name", "Top1", "url", "t1.oms");
		// Nodes added with addtotop go to frame-nav-top-<frameId>.xml and are listed by topmenus
		// but not by menus.
		assertTrue(admin.get("/framefaceadmin!topmenus.oms?frameId=" + f).body().contains("t1: Top1"));
		assertFalse(admin.get("/framefaceadmin!menus.oms?frameId=" + f).body().contains("t1: Top1"));
		assertTrue(admin.get("/framefaceadmin!loadnodetop.oms?frameId=" + f + "&path=guide,root:guide,t1").body().contains("<url>t1.oms</url>"));
		xpost(admin, "/framefaceadmin!removetop.oms", "frameId", f, "path", "guide,root:guide,t1");
		assertFalse(Files.readString(app.root.resolve("WEB-INF/configs/frame-nav-top-" + f + ".xml")).contains("t1.oms"));
		assertTrue(xpost(admin, "/framefaceadmin!saveframeconfig.oms", "frameId", f, "name", "My App", "leftwidth", "220").contains("<c>200</c>"));
		// leftwidth 220 becomes the frameset's column layout "220,*", and the name is written to
		// frameapp-config-<frameId>.xml.
		assertTrue(admin.get("/application.oms").body().contains("cols=\"220,*\""));
		assertTrue(Files.readString(app.root.resolve("WEB-INF/configs/frameapp-config-" + f + ".xml")).contains("My App"));
		// Saving the config of an unknown frame is refused.
		assertTrue(xpost(admin, "/framefaceadmin!saveframeconfig.oms", "frameId", "nosuchframe").contains("<c>405</c>"));
		// a user without the role changes nothing
		WebApp.Client anon = app.client();
		// The visitor's add is not accepted, and node x does not appear in the admin's listing.
		assertFalse(xpost(anon, add, "frameId", f, "path", "guide,root", "id", "x", "name", "X").contains("<c>200</c>"));
		assertFalse(admin.get("/framefaceadmin!menus.oms?frameId=" + f).body().contains("x: X"));
	}

	@Test
	public void adminAndUserNavigationTrees() throws Exception {
		assertTrue(xpost(admin, "/omsface!addtoall.oms", "path", "guide,root", "id", "sys", "name", "System", "url", "", "nodetype", "guide").contains("<c>200</c>"));
		xpost(admin, "/omsface!addtoall.oms", "path", "guide,root:guide,sys", "id", "logs", "name", "Logs", "url", "logs.oms", "nodetype", "guide");
		// copy the path to the user tree, then edit and remove there
		xpost(admin, "/omsface!copyto.oms", "path", "guide,root:guide,sys:guide,logs");
		String top = admin.get("/omsface!top.oms").body();
		// Cutting at user_nav limits the check to the user tree part of the page.
		String user = top.substring(top.indexOf("id=\"user_nav\""));
		assertTrue(user, user.contains("logs: Logs"));
		xpost(admin, "/omsface!updatetouser.oms", "path", "guide,root:guide,sys:guide,logs", "id", "logs", "name", "Logbook", "url", "logs.oms");
		// After the rename the user tree says Logbook while the all tree still says Logs, showing
		// the two copies are separate.
		assertTrue(admin.get("/omsface!loadnode.oms?path=guide,root:guide,sys:guide,logs").body().contains("<name>Logbook</name>"));
		assertTrue(admin.get("/omsface!loadnode.oms?act=all&path=guide,root:guide,sys:guide,logs").body().contains("<name>Logs</name>"));
		xpost(admin, "/omsface!addtouser.oms", "path", "guide,root", "id", "u1", "name", "U1", "url", "u1.oms");
		// Removing sys from the user tree also removes logs below it, so loading sys afterwards
		// answers 400.
		xpost(admin, "/omsface!remove.oms", "path", "guide,root:guide,sys");
		assertTrue(admin.get("/omsface!loadnode.oms?path=guide,root:guide,sys").body().contains("<c>400</c>"));
		// sys still exists in the all tree, so it can be renamed there after being removed from
		// the user tree.
		xpost(admin, "/omsface!updatetoall.oms", "path", "guide,root:guide,sys", "id", "sys", "name", "Sys2", "url", "");
		xpost(admin, "/omsface!removefromall.oms", "path", "guide,root:guide,sys:guide,logs");
		String all = Files.readString(app.root.resolve("WEB-INF/configs/oms-nav-all.xml"));
		assertTrue(all, all.contains("Sys2") && !all.contains("logs.oms"));
		assertTrue(Files.readString(app.root.resolve("WEB-INF/configs/oms-nav-user.xml")).contains("u1.oms"));
		// top was read before these edits; it must still contain the omsindex part.
		assertTrue(top.contains("omsindex"));
	}

	@Test
	public void globalNavigationIsKeptAndLoadedAgainAtStart() throws Exception {
		WebApp nav = WebApp.start("consolenav", ConsoleTest::prepare);
		WebApp.Client a = nav.admin();
		assertTrue(xpost(a, "/globalnav!create.oms", "navid", "main", "name", "Main").contains("<c>200</c>"));
		// A second create with an existing navid is refused with 405.
		assertTrue(xpost(a, "/globalnav!create.oms", "navid", "main", "name", "Again").contains("<c>405</c>"));
		xpost(a, "/globalnav!create.oms", "navid", "side", "name", "Side");
		xpost(a, "/globalnav!add.oms", "navid", "main", "path", "guide,root_main", "id", "home", "name", "Home", "url", "index.oms", "nodetype", "guide");
		xpost(a, "/globalnav!add.oms", "navid", "main", "path", "guide,root_main", "id", "gone", "name", "Gone", "url", "gone.oms", "nodetype", "guide");
		xpost(a, "/globalnav!update.oms", "navid", "main", "path", "guide,root_main:guide,home", "id", "home", "name", "Start", "url", "index.oms", "nodetype", "guide");
		xpost(a, "/globalnav!remove.oms", "navid", "main", "path", "guide,root_main:guide,gone");
		// Makes main the default navigation; after the restart the list marks it "(default)" and
		// the cnav page shows its id.
		assertTrue(xpost(a, "/globalnav!settodefault.oms", "navid", "main").contains("<c>200</c>"));
		xpost(a, "/globalnav!removenav.oms", "navid", "side");
		assertTrue(a.get("/globalnav!loadnode.oms?navid=main&path=guide,root_main:guide,home").body().contains("<name>Start</name>"));
		assertTrue(a.get("/globalnav!eappuilist.oms?navid=main").body().contains("home: Start"));
		// Removing a navigation deletes its file on disk.
		assertFalse(Files.exists(nav.root.resolve("WEB-INF/verip/globalnav/side.xml")));
		// Everything checked below comes from what was saved before the restart: the renamed home
		// node stays, the removed gone node stays away, and side is absent.
		nav = WebApp.restart("consolenav");
		a = nav.admin();
		String x = nav.get("/globalnav!navxml.oms?navid=main").body();
		assertTrue(x, x.contains("id=\"home\"") && x.contains("Start") && !x.contains("gone.oms"));
		String list = a.get("/globalnav.oms").body();
		assertTrue(list, list.contains("main</a>: Main (default)") && !list.contains("side</a>"));
		// GlobalNavSetter gives every page the default navigation
		assertTrue(a.get("/jsp.oms?page=cnav").body().contains("default nav: main"));
		// A visitor's global navigation page lacks the create form.
		assertFalse(app.client().get("/globalnav.oms").body().contains("New navigation"));
	}

	@Test
	public void urlAndIconPickers() throws Exception {
		String s = admin.get("/urlmanager!urlselect.oms?gid=cgroup").body();
		// groups of globalurls.xml and of @URLGroup, urls of @URLs
		assertTrue(s, s.contains("verip_global") && s.contains("Console urls") && s.contains("curl: Console url (itapp.oms)"));
		String x = admin.get("/urlmanager!getsubnode.oms?gid=cgroup&path=curl").body();
		// getsubnode of curl returns its parent element carrying the url; a visitor gets no url
		// back.
		assertTrue(x, x.contains("<parent") && x.contains("url=\"itapp.oms\""));
		assertFalse(app.client().get("/urlmanager!getsubnode.oms?gid=cgroup&path=curl").body().contains("itapp.oms"));
		String p1 = admin.get("/urlmanager!iconselect.oms").body();
		// Counts img tags: splitting on "<img " gives one piece more than there are tags. Of the
		// 45 root icons, 40 fit on the first page, leaving 5 for p=2.
		assertEquals(40, p1.split("<img ").length - 1);
		// readme.txt is skipped and the arrows folder is offered as a category link.
		assertTrue(p1, p1.contains("verip_private/icons/i00.png") && p1.contains(">arrows</a>") && !p1.contains("readme"));
		assertEquals(5, admin.get("/urlmanager!iconselect.oms?p=2").body().split("<img ").length - 1);
		assertTrue(admin.get("/urlmanager!iconselect.oms?cat=arrows").body().contains("src=\"verip_private/icons/arrows/up.gif\""));
	}

	@Test
	public void homePageRunsTheSettersAndPagesCheckTheirId() throws Exception {
		// The default home page lists request attributes, including the one ConsoleApp's setter
		// adds.
		assertTrue(app.get("/index.oms").body().contains("index_console: from the console setter"));
		assertTrue(app.get("/index!page.oms?id=about-1").body().contains("Page about-1"));
		// An id that climbs out of the pages folder is not used; the default_page is shown
		// instead.
		assertTrue(app.get("/index!page.oms?id=../x").body().contains("Page default_page"));
	}

	@Test
	public void moduleTemplatesAreListedAndSwitched() throws Exception {
		// Templates are listed as "folder: Name", with Blue sky taken from the template.properties
		// that prepare wrote.
		String c = admin.get("/indexadmin.oms?omsv=veripappconfig").body();
		assertTrue(c, c.contains("blue: Blue sky") && c.contains("standard: Standard"));
		assertTrue(admin.get("/indexadmin.oms?omsv=listModuleTemplate&type=front").body().contains("name=\"Blue sky\""));
		// A visitor gets code 400 from the template list.
		assertTrue(app.client().get("/indexadmin.oms?omsv=listModuleTemplate&type=front").body().contains("<code>400</code>"));
		// Switching the front template to blue makes the home page render blue/index.jsp.
		assertTrue(xpost(admin, "/indexadmin.oms?omsv=selectModuleTemplate", "btype", "front", "propValue", "blue").contains("200"));
		try {
			assertTrue(app.get("/index.oms").body().contains("blue home from the console setter"));
		} finally {
			// Runs even if the assertion fails, putting standard back so the home page checks in
			// other tests see the standard template.
			xpost(admin, "/indexadmin.oms?omsv=selectModuleTemplate", "btype", "front", "propValue", "standard");
		}
		assertTrue(app.get("/index.oms").body().contains("standard"));
	}

	@Test
	public void mobilePortalListsTheRegisteredLinks() throws Exception {
		// login needed by default
		assertTrue(WebApp.start().client().get("/m.oms").body().contains("Please log in"));
		String m = admin.get("/m.oms?gid=cgroup").body();
		// Hidden link requires role nosuchrole, so only Console link is shown.
		assertTrue(m, m.contains("Console group") && m.contains("href=\"itapp.oms\"") && !m.contains("Hidden link"));
		// Settings list each link with its current status, 1 before the change below.
		assertTrue(admin.get("/m!settings.oms").body().contains("link clink Console link status 1"));
		// t=1 addresses the link with id clink; status 0 removes it from the portal.
		assertTrue(xpost(admin, "/m!chstatus.oms", "t", "1", "id", "clink", "status", "0").contains("200"));
		assertFalse(admin.get("/m.oms?gid=cgroup").body().contains("href=\"itapp.oms\""));
		// A visitor cannot change a link's status.
		assertTrue(xpost(app.client(), "/m!chstatus.oms", "t", "1", "id", "clink", "status", "0").contains("400"));
		// mapp.homepageneedlogin=0 opens the home page to visitors
		assertTrue(app.client().get("/m.oms").body().contains("<h1>Mobile</h1>"));
	}

	@Test
	public void helpIsSearchedReadAndServed() throws Exception {
		assertTrue(app.get("/veriphelp.oms").body().contains("verip-virtual-public"));
		// The keyword "console" of the start help matches the query.
		assertTrue(app.get("/veriphelp!searchhelp.oms?q=console").body().contains("start"));
		// neither module nor query: every help, found
		String all = app.get("/veriphelp!searchhelp.oms").body();
		assertTrue(all, all.contains("<code>200</code>") && all.contains("start"));
		// readhelp returns the content of the help's uri file; an unknown id answers 404.
		assertTrue(app.get("/veriphelp!readhelp.oms?id=start").body().contains("Open the console first."));
		assertTrue(app.get("/veriphelp!readhelp.oms?id=nosuch").body().contains("404"));
		// a help set's module holds its helps' files and links
		assertTrue(app.get("/veriphelp!readhelp.oms?id=tips&m=cmod").body().contains("Tips of the module."));
		// readhtml wraps the help's page in a content div.
		assertTrue(app.get("/veriphelp!readhtml.oms?id=start").body().contains("<div id=\"content\"><p>Open the console first."));
		// getres serves pic.png from the help folder; its three bytes match what prepare wrote.
		byte[] b = app.client().getBytes("/veriphelp!getres.oms?id=start&resid=pic.png").body();
		assertEquals(3, b.length);
	}

	@Test
	public void noticesFollowLoginAndRoles() throws Exception {
		String n = admin.get("/veripnotice.oms").body();
		assertTrue(n, n.contains("id=\"cnotice\"") && n.contains("badage=\"3\"") && n.contains("for admin"));
		assertFalse(app.client().get("/veripnotice.oms").body().contains("cnotice"));
	}
}
