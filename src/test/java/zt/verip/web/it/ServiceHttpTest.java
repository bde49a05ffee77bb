/*
 * Exercises the service entry s.oms and its admin actions on one "svc" application whose settings
 * allow proxied access only to 127.0.0.1. s_key names "endpoint:service"; access rules are saved
 * under "HS:endpoint" or "HS:endpoint:service" with a checktype, and the password challenge hashes
 * a password together with a random id that rid fetches. Two tests replace app by restarting or
 * stopping it, so the tests that run after them use whatever instance app currently holds. The
 * rules each test saves are removed again before it ends.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;

import zt.verip.commons.codec.MD5;
import zt.verip.web.core.access.RandomID;

/** HTTP services and their access rules, status and threads, logs, through HTTP. */
public class ServiceHttpTest {

	/**
	 * Not final: restarts assign a new instance to it, and the rest of the class uses that new
	 * instance.
	 */
	static WebApp app;

	@BeforeClass
	public static void start() throws Exception {
		// ServicePeerTest.settings writes this line as the whole sys-configs.properties.
		app = WebApp.start("svc", r -> ServicePeerTest.settings(r, "verip.system.allowaccesshosts=127.0.0.1\n"));
	}

	static String body(String path) throws Exception {
		return app.get(path).body();
	}

	/**
	 * Asks s!random for a challenge for visit id vid; the reply holds "<result>vid=rid</result>",
	 * and the text between the first '=' and </result> is returned, e.g. "abc" from
	 * "<result>v1=abc</result>".
	 */
	static String rid(WebApp.Client c, String vid) throws Exception {
		String r = c.get("/s!random.oms?s_vid=" + vid).body();
		assertTrue(r, r.contains("<result>" + vid + "="));
		return r.substring(r.indexOf('=') + 1, r.indexOf("</result>"));
	}

	@Test
	public void servicesAnswerWithTypedParametersAndDescribeThemselves() throws Exception {
		// a=2, b=0.5 and xs=3,4,1 give 2+0.5+3+4+1 = 10.5; spaces are removed before the JSON is
		// compared.
		assertEquals("{\"sum\":10.5}", body("/s.oms?s_key=calc:sum&a=2&b=0.5&xs=3,4,1").replace(" ", ""));
		// __callback__ wraps the answer in cb(...); 1+1+1 gives 3.0.
		String p = body("/s.oms?s_key=calc:sum&a=1&b=1&xs=1&__callback__=cb");
		assertTrue(p, p.startsWith("cb(") && p.contains("3.0"));
		assertEquals("false", body("/s.oms?s_key=calc:fail"));
		String d = body("/s.oms?s_key=calc:sum&s_desc=true");
		// s_desc returns the parameter list, with a typed as int, instead of calling the service.
		assertTrue(d, d.contains("<param name=\"a\" type=\"int\"/>") && d.contains("name=\"xs\""));
		assertTrue(body("/s.oms?s_key=verip_log&s_desc=true").contains("<service name=\"read\""));
		assertTrue(body("/s.oms?s_key=user:login&uid=nobody&pwd=x").contains("<error>NotFound</error>"));
		assertEquals("true", body("/s.oms?s_key=RemoteEventService:event&type=svc_evt&datas=a=1"));
		// The messages tell an unknown endpoint from an unknown service within a known endpoint.
		assertTrue(body("/s.oms?s_key=nosuch:x").contains("nosuch(EndPoint) Not Found"));
		assertTrue(body("/s.oms?s_key=calc:zz").contains("zz(Service) Not Found"));
		String x = body("/s.oms?s_key=verip_vmo:status&type=1");
		assertTrue(x, x.contains("<vmo name=\"VEIRP_Cluster_Object\"><verip-cluster"));
	}

	@Test
	public void accessRulesApplyPerCheckTypeAndAreReadBackAtStart() throws Exception {
		WebApp.Client admin = app.admin(), anon = app.client();
		String sum = "/s.oms?s_key=calc:sum&a=1&b=0&xs=0";
		// A visitor cannot save rules (405); the admin can.
		assertTrue(anon.post("/s!save.oms", "name", "HS:calc", "checktype", "1", "allowroles", "admin").body().contains("<code>405</code>"));
		assertTrue(admin.post("/s!save.oms", "name", "HS:calc", "checktype", "1", "allowroles", "admin").body().contains("<code>200</code>"));
		// Checktype 1 with allowroles admin: the visitor gets 401 and the admin gets the sum.
		assertTrue(anon.get(sum).body().contains("\"code\":401"));
		assertTrue(admin.get(sum).body().contains("sum"));
		// A rule on the service itself takes over: checktype 0 allows only IPs starting with
		// 10.9., so even the admin on loopback gets 406.
		admin.post("/s!save.oms", "name", "HS:calc:sum", "checktype", "0", "allowips", "10.9.");
		assertTrue(admin.get(sum).body().contains("\"code\":406"));
		// Checktype 2 with key:password pairs: no credentials gives 403, an unknown visit id 402,
		// a hash with the wrong password 405, and md5("pw1" + rid) the sum.
		admin.post("/s!save.oms", "name", "HS:calc:sum", "checktype", "2", "accesspassword", "k1:pw1;k2:pw2");
		assertTrue(anon.get(sum).body().contains("\"code\":403"));
		assertTrue(anon.get(sum + "&s_uid=k1&s_vid=none&s_verify=x").body().contains("\"code\":402"));
		String rid = rid(anon, "v1");
		assertTrue(anon.get(sum + "&s_uid=k1&s_vid=v1&s_verify=" + MD5.md5("bad" + rid)).body().contains("\"code\":405"));
		assertTrue(anon.get(sum + "&s_uid=k1&s_vid=v1&s_verify=" + MD5.md5("pw1" + rid)).body().contains("sum"));
		// s_logout=true still answers, but afterwards the same challenge is answered with 402.
		assertTrue(anon.get(sum + "&s_uid=k1&s_vid=v1&s_logout=true&s_verify=" + MD5.md5("pw1" + rid)).body().contains("sum"));
		assertTrue(anon.get(sum + "&s_uid=k1&s_vid=v1&s_verify=" + MD5.md5("pw1" + rid)).body().contains("\"code\":402"));
		String page = admin.get("/s!accessconfig.oms").body();
		assertTrue(page, page.contains(">HS:calc:sum<") && page.contains(">HS:calc<"));
		// user check: the admin's own password, through the proxy of /s!access to this instance
		String pass = Files.readString(app.root.resolve("WEB-INF/verip/defaultuseradmin_password.txt")).trim();
		admin.post("/s!save.oms", "name", "HS:calc:sum", "checktype", "3", "accesspassword", "admin:x", "allowroles", "admin");
		String port = app.base.substring(app.base.lastIndexOf(':') + 1);
		String via = "/s!access.oms?ss_host=127.0.0.1&ss_port=" + port + "&ss_key=calc:sum&a=4&b=0&xs=0&ss_uid=admin&ss_type=3&ss_pass=";
		assertTrue(anon.get(via + pass).body().contains("sum&quot;:4.0"));
		assertTrue(anon.get(via + "wrong").body().contains("&quot;code&quot;:401"));
		// After the restart the rule is read back with its checktype 3; once both rules are
		// removed, a visitor can call sum again.
		app = WebApp.restart("svc");
		admin = app.admin();
		assertTrue(admin.get("/s!get.oms?name=HS:calc:sum").body().contains("checktype=\"3\""));
		assertTrue(admin.post("/s!remove.oms", "name", "HS:calc:sum").body().contains("<code>200</code>"));
		admin.post("/s!remove.oms", "name", "HS:calc");
		assertTrue(app.client().get(sum).body().contains("sum"));
	}

	@Test
	public void anExpiredChallengeIsDroppedAtStart() throws Exception {
		app.client().get("/s!random.oms?s_vid=fresh");
		Path store = app.root.resolve("WEB-INF/verip/randomid.store");
		HashMap<String, RandomID> ids = new HashMap<String, RandomID>();
		RandomID old = new RandomID("old"), fresh = new RandomID("fresh");
		Field f = RandomID.class.getDeclaredField("lastaccess");
		f.setAccessible(true);
		f.set(old, System.currentTimeMillis() - 11 * 60 * 1000L);
		ids.put("old", old);
		ids.put("fresh", fresh);
		// The server is stopped before the file is written, and the store is read when the
		// application is restarted.
		app.server.stop();
		try (OutputStream o = Files.newOutputStream(store); ObjectOutputStream out = new ObjectOutputStream(o)) {
			out.writeObject(ids);
		}
		app = WebApp.restart("svc");
		WebApp.Client admin = app.admin();
		// Checktype 2 with password p lets the challenge decide whether calc:fail runs.
		admin.post("/s!save.oms", "name", "HS:calc:fail", "checktype", "2", "accesspassword", "k:p");
		String fail = "/s.oms?s_key=calc:fail&s_uid=k&s_vid=";
		assertTrue(app.get(fail + "old&s_verify=" + MD5.md5("p" + old.getRid())).body().contains("<error>402</error>"));
		assertEquals("false", app.get(fail + "fresh&s_verify=" + MD5.md5("p" + fresh.getRid())).body());
		admin.post("/s!remove.oms", "name", "HS:calc:fail");
	}

	@Test
	public void statusListsObjectsAndThreadsForAdminsOnly() throws Exception {
		WebApp.Client admin = app.admin();
		assertTrue(admin.get("/veripstatus.oms").body().contains("[VEIRP_Cluster_Object]"));
		assertTrue(admin.get("/veripstatus.oms?tab=2").body().contains("<li class=\"vmo\">VEIRP_Cluster_Object</li>"));
		assertTrue(admin.get("/veripstatus!threadshtml.oms").body().contains("VERIP_LOGFILE_THREAD"));
		assertTrue(admin.get("/veripstatus!threads.oms").body().contains("name=\"VERIP_LOGFILE_THREAD\""));
		assertTrue(admin.get("/veripstatus!threadsplain.oms").body().startsWith("<pre>#"));
		// A visitor's thread listing does not include the log file thread.
		assertTrue(!app.client().get("/veripstatus!threadsplain.oms").body().contains("VERIP_LOGFILE_THREAD"));
	}

	@Test
	public void logsLandInDatedFoldersAndAreReadBack() throws Exception {
		WebApp.Client admin = app.admin();
		assertTrue(app.get("/svcapp!log.oms?msg=hello-log").body().contains("<code>200</code>"));
		String show = "/veriplogreader!show.oms?type=1&name=_globaluser.txt";
		// Folder for today, in the form DTM produces for this pattern, where the user log is
		// expected.
		String day = zt.verip.commons.util.DTM.dateFormat("yyyy/mm/dd", new java.util.Date());
		Path f = app.root.resolve("WEB-INF/verip/applogs/" + day + "/_globaluser.txt");
		// The log arrives later, so this polls up to 50 times, 100 ms apart (about 5 s), until the
		// file holds the message.
		for (int i = 0; i < 50 && !(Files.exists(f) && Files.readString(f).contains("hello-log")); i++)
			Thread.sleep(100);
		assertTrue(admin.get("/veriplogreader.oms?type=1").body().contains(">_globaluser.txt</a>"));
		assertTrue(admin.get(show).body().contains("[DESC] svcop:hello-log"));
		// Same polling for the system log before the final check.
		for (int i = 0; i < 50 && !admin.get("/veriplogreader!show.oms?type=3&name=globallog.txt").body().contains("svcsys:hello-log"); i++)
			Thread.sleep(100);
		assertTrue(admin.get("/veriplogreader!show.oms?type=3&name=globallog.txt").body().contains("svcsys:hello-log"));
		// A name that climbs out of the log folder gets an error, not the file.
		assertTrue(admin.get("/veriplogreader!show.oms?type=1&name=../../../../../../verip/defaultuseradmin_password.txt").body().contains("Error:"));
		// verip_log:log answers 200 and writes remote1.txt, which list (type 2) names first and
		// read shows as DESC:rop:rmsg.
		assertEquals("200", body("/s.oms?s_key=verip_log:log&op=rop&msg=rmsg&uid=remote1&url=/x"));
		assertTrue(body("/s.oms?s_key=verip_log:list&type=2").startsWith("remote1.txt;"));
		assertTrue(body("/s.oms?s_key=verip_log:read&type=2&name=remote1.txt").contains("DESC:rop:rmsg"));
	}
}
