/*
 * Runs two applications on loopback. B is started first and holds a dfs file and the setting
 * allowids. A names B as its cluster slaver "b" and its DFS up-node, allows logging only from
 * 10.9. and proxied access only to 127.0.0.1. Tests mostly call A, which reaches B over HTTP;
 * effects that arrive later are polled for with waitFor. settings is also used by ServiceHttpTest
 * to write its own configuration.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What talks to another instance on loopback: access points and the service proxy, the cluster
 * (A sends to its slaver B), the DFS proxy (A fetches from its up-node B).
 */
public class ServicePeerTest {

	/**
	 * B has to exist before A starts, because A's settings contain B's port.
	 */
	static WebApp a, b;

	/**
	 * Replaces sys-configs.properties with s, creating its folder if needed; failures are rethrown
	 * unchecked so it can run inside the start callbacks.
	 */
	static void settings(Path root, String s) {
		try {
			Path p = root.resolve("WEB-INF/verip/configs/sys-configs.properties");
			Files.createDirectories(p.getParent());
			Files.writeString(p, s);
		} catch (Exception ex) {
			throw new IllegalStateException(ex);
		}
	}

	/**
	 * Text after the last ':' of the base, so a base ending in ":8081" gives "8081".
	 */
	static String port(WebApp w) {
		return w.base.substring(w.base.lastIndexOf(':') + 1);
	}

	@BeforeClass
	public static void start() throws Exception {
		b = WebApp.start("svc-b", r -> {
			settings(r, "verip.cluster.master=127.0.0.1:1\nverip.cluster.nodeid=b\nverip.cluster.allowids=true\n");
			try {
				Files.createDirectories(r.resolve("dfs"));
				Files.writeString(r.resolve("dfs/a.txt"), "dfs content");
			} catch (Exception ex) {
				throw new IllegalStateException(ex);
			}
		});
		a = WebApp.start("svc-a", r -> settings(r, "verip.cluster.slaver=127.0.0.1:" + port(b) + ":b\nverip.cluster.nodeid=a\n"
				+ "verip.dfs.upnodes=127.0.0.1:" + port(b) + "\nverip.system.allowlogips=10.9.\nverip.system.allowaccesshosts=127.0.0.1\n"));
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about 10 s), until the body contains part; it returns
	 * false on timeout so the caller's assertion fails.
	 */
	static boolean waitFor(WebApp w, String path, String part) throws Exception {
		for (int i = 0; i < 100; i++) {
			if (w.get(path).body().contains(part))
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void accessPointsAreKeptAndCallTheRemoteWithItsChallenge() throws Exception {
		WebApp.Client admin = a.admin();
		// The endpoint first points at port 1; saving the same name again is refused with 400, and
		// the update then moves it to B's port.
		assertTrue(a.post("/omsaccessendpoint!saveendpoint.oms", "name", "peer", "uid", "peer", "pwd", "secret", "schema", "http",
				"host", "127.0.0.1", "port", "1", "uri", "/svcapp.oms").body().contains("<code>200</code>"));
		assertTrue(a.post("/omsaccessendpoint!saveendpoint.oms", "name", "peer", "uid", "peer", "pwd", "x").body().contains("<code>400</code>"));
		assertTrue(a.post("/omsaccessendpoint!updateendpoint.oms", "name", "peer", "uid", "peer", "host", "127.0.0.1", "port", port(b),
				"uri", "/svcapp.oms").body().contains("<code>200</code>"));
		// svcapp!remote calls B through the named endpoint; with the wrong password the call fails
		// with CResponseException.
		assertTrue(a.get("/svcapp!remote.oms?name=peer&who=bob").body().contains("hello bob"));
		a.post("/omsaccessendpoint!updatepass.oms", "uid", "peer", "name", "peer", "pwd", "wrong");
		assertTrue(a.get("/svcapp!remote.oms?name=peer&who=bob").body().contains("CResponseException"));
		a.post("/omsaccessendpoint!updatepass.oms", "uid", "peer", "name", "peer", "pwd", "secret");
		// The correct password is restored before the restart, so the reloaded endpoint must still
		// reach B.
		a = WebApp.restart("svc-a");
		admin = a.admin();
		assertTrue(admin.get("/omsaccessendpoint.oms").body().contains("<td>peer</td>"));
		assertTrue(a.get("/svcapp!remote.oms?name=peer&who=amy").body().contains("hello amy"));
		assertTrue(a.post("/omsaccessendpoint!removeendpoint.oms", "name", "peer").body().contains("<code>200</code>"));
		// Removal also deletes the endpoint from access-endpoints.xml.
		assertTrue(Files.readString(a.root.resolve("WEB-INF/configs/access-endpoints.xml")).indexOf("peer") < 0);
		// s!access proxies to B and returns its answer escaped; a proxy call to port 1 answers
		// 405.
		String s = a.get("/s!access.oms?ss_host=127.0.0.1&ss_port=" + port(b) + "&ss_key=verip_vmo:status&type=1").body();
		assertTrue(s, s.contains("<code>200</code>") && s.contains("&lt;vmo name=&quot;VEIRP_Cluster_Object"));
		assertTrue(a.get("/s!access.oms?ss_host=127.0.0.1&ss_port=1&ss_key=verip_vmo:status").body().contains("<code>405</code>"));
		// a host that is not listed in verip.system.allowaccesshosts is not reached
		s = a.get("/s!access.oms?ss_host=localhost&ss_port=" + port(b) + "&ss_key=verip_vmo:status").body();
		assertTrue(s, s.contains("<code>405</code>") && s.contains("host not allowed: localhost"));
	}

	@Test
	public void clusterConfigsEventsAndPerNodeViews() throws Exception {
		WebApp.Client admin = a.admin();
		assertTrue(admin.post("/veripcluster!saveconfig.oms", "clusterid", "c1", "name", "one").body().contains("<code>200</code>"));
		assertTrue(admin.post("/veripcluster!saveconfigmaster.oms", "clusterid", "c1", "ip", "127.0.0.1", "port", port(a)).body().contains("<code>200</code>"));
		assertTrue(admin.post("/veripcluster!saveconfigslaver.oms", "clusterid", "c1", "id", "b", "ip", "127.0.0.1", "port", port(b)).body().contains("<code>200</code>"));
		admin.post("/veripcluster!saveconfigslaver.oms", "clusterid", "c1", "id", "z", "ip", "127.0.0.1", "port", "1");
		assertTrue(admin.post("/veripcluster!deleteconfigslaver.oms", "clusterid", "c1", "id", "z").body().contains("<code>200</code>"));
		String cfg = a.get("/veripcluster.oms?clusterid=c1").body();
		assertTrue(cfg, cfg.contains("<master") && cfg.contains("id=\"b\"") && !cfg.contains("id=\"z\""));
		assertTrue(Files.exists(a.root.resolve("WEB-INF/verip/cluster/configs/c1.xml")));
		assertTrue(admin.get("/veripcluster!configs.oms?clusterid=c1").body().contains("<td>b</td>"));
		// a cache-clear event of A clears B's SQL cache
		b.get("/svcapp!fill.oms");
		String caches = admin.get("/veripcluster!sqlcaches.oms?clusterid=c1&id=b").body();
		assertTrue(caches, caches.contains("ServiceAppAction$Note</a></td><td>1</td>"));
		assertTrue(admin.get("/veripcluster!sqlcachesobjects.oms?clusterid=c1&id=b&key=zt.verip.testapp.services.ServiceAppAction$Note").body().contains("<td>n1</td>"));
		// clear on A sends an event that reaches B; B's cache is polled until it shows used="0".
		a.get("/svcapp!clear.oms");
		assertTrue(waitFor(b, "/s.oms?s_key=verip_dbcache:caches", "used=\"0\""));
		// B's status counts one message from node a.
		assertTrue(b.get("/s.oms?s_key=verip_vmo:status").body().contains("VERIP_CLUSTER_MSG_FROM__a:1"));
		assertTrue(admin.get("/veripcluster!status.oms?clusterid=c1&id=b").body().contains("VERIP_CLUSTER_MSG_FROM__a"));
		String all = admin.get("/veripcluster!getallstatus.oms?clusterid=c1").body();
		// Both master and b report state 1.
		assertTrue(all, all.contains("nodeid=\"master\" state=\"1\"") && all.contains("nodeid=\"b\" state=\"1\""));
		// A log written on B is listed and shown through A's per-node views.
		b.get("/s.oms?s_key=verip_log:log&op=peer&msg=m&uid=peerlog");
		assertTrue(admin.get("/veripcluster!listlog.oms?clusterid=c1&id=b&type=2").body().contains(">peerlog.txt</a>"));
		assertTrue(admin.get("/veripcluster!showlog.oms?clusterid=c1&id=b&type=2&name=peerlog.txt").body().contains("DESC:peer:m"));
		assertTrue(admin.post("/veripcluster!deleteconfig.oms", "clusterid", "c1").body().contains("<code>200</code>"));
		assertTrue(!Files.exists(a.root.resolve("WEB-INF/verip/cluster/configs/c1.xml")));
	}

	@Test
	public void idsServedOnlyWhereAllowedAndLogsOnlyToAllowedIPs() throws Exception {
		// B issues ids; width 6 yields six digits, and a second request, key in lower case, must
		// return a larger number.
		String id = b.get("/s.oms?s_key=verip_cluster:getid&key=Ord&type=2&width=6").body();
		assertTrue(id, id.matches("\\d{6}"));
		String id2 = b.get("/s.oms?s_key=verip_cluster:getid&key=ord&type=2&width=6").body();
		assertTrue(id2, Long.parseLong(id2) > Long.parseLong(id));
		// Without a key B answers -2; A, without allowids, answers -3.
		assertEquals("-2", b.get("/s.oms?s_key=verip_cluster:getid&type=2").body());
		assertEquals("-3", a.get("/s.oms?s_key=verip_cluster:getid&key=ord&type=2").body());
		// Logging is allowed only from 10.9., so on loopback A refuses with 405 and lists nothing.
		assertEquals("405", a.get("/s.oms?s_key=verip_log:log&op=x&msg=y&uid=u").body());
		assertEquals("", a.get("/s.oms?s_key=verip_log:list&type=1").body());
		assertEquals("501", b.get("/s.oms?s_key=verip_cluster:refreshconfig").body());
	}

	@Test
	public void endpointsAreFoundByTheNameTheFormGives() throws Exception {
		assertTrue(a.post("/omsaccessendpoint!saveendpoint.oms", "name", "ep", "uid", "epuid", "pwd", "p", "host", "h1").body().contains("<code>200</code>"));
		assertTrue(a.post("/omsaccessendpoint!saveendpoint.oms", "name", "ep", "uid", "epuid", "pwd", "p").body().contains("<code>400</code>"));
		assertTrue(a.post("/omsaccessendpoint!updateendpoint.oms", "name", "ep", "uid", "epuid", "host", "h2").body().contains("<code>200</code>"));
		assertTrue(a.post("/omsaccessendpoint!updatepass.oms", "name", "ep", "uid", "epuid", "pwd", "q").body().contains("<code>200</code>"));
		String list = a.admin().get("/omsaccessendpoint.oms").body();
		// Split with limit -1 keeps trailing pieces, so pieces minus one is the number of ep rows:
		// exactly one.
		assertEquals(list, 1, list.split("<td>ep</td>", -1).length - 1);
		assertTrue(list, list.contains("<td>h2</td>"));
		a.post("/omsaccessendpoint!removeendpoint.oms", "name", "ep");
	}

	@Test
	public void dfsFetchesFilesFromTheUpNodes() throws Exception {
		// A reads dfs/a.txt from up-node B.
		assertEquals("dfs content", a.get("/veripdfs.oms?file=dfs/a.txt").body());
		// A path containing ".." and a missing file both give 404; B, which has no up-nodes,
		// answers 500.
		assertEquals(404, a.get("/veripdfs.oms?file=/dfs/../dfs/a.txt").statusCode());
		assertEquals(404, a.get("/veripdfs.oms?file=dfs/none.txt").statusCode());
		assertEquals(500, b.get("/veripdfs.oms?file=dfs/a.txt").statusCode());
	}
}
