/*
 * Drives the upload servlets with multipart POSTs that UploadForms builds. It covers fileuploader
 * with built-in and saved uploader configs, reading files back through filereader and an
 * application download page, the legacy omsuploader, and a raw single-file upload authenticated by
 * a header computed from the admin's stored password. Each test starts its own app. stored() pulls
 * the stored paths from a result page, and dated() gives the folder prefix for the current year
 * and month.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.math.BigInteger;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;

/** Upload files through the uploaders, read them back; the legacy and the raw single-file upload. */
public class UploadFilesTest {

	/**
	 * The first four bytes of the PNG signature followed by three filler bytes; served back with
	 * the image/png type.
	 */
	static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

	/**
	 * Year and two-digit month, so month 3 gives 03.
	 */
	static String dated() {
		LocalDate d = LocalDate.now();
		return String.format("common-uploads/%d/%02d/", d.getYear(), d.getMonthValue());
	}

	static String upload(WebApp app, WebApp.Client c, String query, Object... parts) throws Exception {
		return c.send(UploadForms.post(app, "/fileuploader.oms" + query, parts)).body();
	}

	/** The stored paths the result page lists, in field order. */
	static java.util.List<String> stored(String page) {
		java.util.List<String> l = new java.util.ArrayList<>();
		// Each class="path" match yields the text from its next > to its next <; searching from i
		// + 1 moves past the current match.
		for (int i = page.indexOf("class=\"path\""); i >= 0; i = page.indexOf("class=\"path\"", i + 1))
			l.add(page.substring(page.indexOf('>', i) + 1, page.indexOf('<', i)));
		return l;
	}

	@Test
	public void severalFilesLandInTheDatedFolderAndReadBack() throws Exception {
		WebApp app = WebApp.start();
		WebApp.Client admin = app.admin();
		String input = admin.get("/fileuploader.oms?showview=input&uploader=sys_uploader_0").body();
		assertTrue(input, input.contains("name=\"uploader\" value=\"sys_uploader_0\"") && input.contains("progress_upload_id=pid_"));
		// Parts are name, file name, content triples, where a null file name marks a plain field.
		// Three file fields are sent with filecount 2: the .jsp is not stored and not named, and
		// only the .txt and .png paths come back.
		String r = upload(app, admin, "", "uploader", null, "default_uploader", "filecount", null, "2",
				"uploadField", "a.txt", "hello", "uploadField0", "evil.jsp", "<% %>", "uploadField1", "pic.png", PNG);
		assertEquals("haserror: 0", UploadForms.first(r, "haserror"));
		java.util.List<String> files = stored(r);
		assertEquals(r, 2, files.size());
		assertTrue(files.get(0), files.get(0).startsWith(dated()) && files.get(0).endsWith(".txt"));
		assertTrue(files.get(1).endsWith(".png"));
		assertEquals("hello", Files.readString(app.root.resolve(files.get(0))));
		assertTrue(r.contains("evil.jsp") == false);

		String q = "/filereader.oms?upid=default_uploader&file=";
		// flag 1 serves the file as an attachment and flag 2 inline; with no flag the PNG comes
		// back as image/png.
		HttpResponse<String> d = admin.get(q + files.get(0) + "&flag=1");
		assertEquals("hello", d.body());
		assertTrue(d.headers().firstValue("Content-Disposition").get().startsWith("attachment;"));
		assertTrue(admin.get(q + files.get(0) + "&flag=2").headers().firstValue("Content-Disposition").get().startsWith("inline;"));
		HttpResponse<byte[]> img = admin.getBytes(q + files.get(1));
		assertEquals("image/png", img.headers().firstValue("Content-Type").get());
		assertEquals(PNG.length, img.body().length);
		// not logged in, outside the upload folders, or an unknown uploader: 404
		assertEquals(404, app.client().get(q + files.get(0)).statusCode());
		assertEquals(404, admin.get(q + "../WEB-INF/web.xml").statusCode());
		assertEquals(404, admin.get(q + "common-uploads/../../WEB-INF/web.xml").statusCode());
		assertEquals(404, admin.get("/filereader.oms?upid=nosuch&file=" + files.get(0)).statusCode());

		// an application's download page with BasicDownloader: admins only, inside its root
		String rel = files.get(0).substring("common-uploads/".length());
		d = admin.get("/itupdoc.oms?f=" + rel);
		assertEquals("hello", d.body());
		assertTrue(d.headers().firstValue("Content-Disposition").get().startsWith("attachment;"));
		assertTrue(admin.get("/itupdoc.oms?open=1&f=" + rel).headers().firstValue("Content-Disposition").get().startsWith("inline;"));
		assertFalse(app.client().get("/itupdoc.oms?f=" + rel).body().contains("hello"));
		assertEquals(404, admin.get("/itupdoc.oms?f=../WEB-INF/web.xml").statusCode());
	}

	@Test
	public void uploaderRulesFromSavedConfig() throws Exception {
		WebApp app = WebApp.start("upload", UploadExcelTest::importer);
		WebApp.Client admin = app.admin(), anon = app.client();
		// The anonymous client cannot save an uploader config.
		String denied = anon.post("/fileuploader!saveconfig.oms", "id", "sys_uploader_1", "login", "0").body();
		assertTrue(denied, denied.contains("<code>400</code>"));
		// login 0 opens sys_uploader_1 to anonymous users, adds .csv to its allowed types and
		// forbids .txt.
		assertTrue(admin.post("/fileuploader!saveconfig.oms", "id", "sys_uploader_1", "display", "Open", "login", "0",
				"allows", ".csv", "forbids", ".txt").body().contains("<code>200</code>"));
		assertTrue(admin.post("/fileuploader!saveconfig.oms", "id", "sys_uploader_2", "login", "1", "allowrole", "manager")
				.body().contains("<code>200</code>"));
		// Four files under filecount 3 fill uploadField and uploadField0..2.
		Object[] four = { "uploader", null, "sys_uploader_1", "filecount", null, "3", "uploadField", "a.txt", "t",
				"uploadField0", "b.html", "h", "uploadField1", "c.png", PNG, "uploadField2", "d.csv", "x" };
		// anonymous: only the fixed whitelist, minus the forbidden .txt
		java.util.List<String> l = stored(upload(app, anon, "", four));
		// Anonymous: of the four files only the .png is stored.
		assertEquals(l.toString(), 1, l.size());
		assertTrue(l.get(0).endsWith(".png"));
		// logged in: the configured and the built-in extensions, minus the forbidden ones
		String r = upload(app, admin, "", four);
		// Logged in: the .html, .png and .csv are stored and the forbidden .txt is dropped.
		assertTrue(r, r.contains("b.html") && r.contains("c.png") && r.contains("d.csv") && !r.contains("a.txt"));
		r = upload(app, admin, "", "uploader", null, "sys_uploader_1", "uploadField", "x.exe", "x");
		// A disallowed .exe raises no error, but nothing is stored.
		assertTrue(r, r.contains("haserror: 0") && stored(r).isEmpty());
		// login and role rules
		assertTrue(upload(app, anon, "", "uploader", null, "default_uploader", "uploadField", "a.png", PNG).contains("haserror: 1"));
		assertTrue(upload(app, admin, "", "uploader", null, "sys_uploader_2", "uploadField", "a.png", PNG).contains("haserror: 1"));
		// the folder and name a user asks for are cleaned
		l = stored(upload(app, admin, "", "dirprefix", null, "WEB-INF/my dir", "userfilename", null, "../n.a:me",
				"uploadField", "a.png", PNG));
		// WEB-INF/my dir ends up as common-uploads/mydir, and ../n.a:me as name with an _0 suffix.
		assertEquals("common-uploads/mydir/name_0.png", l.get(0));
		// the same name again keeps the first file and stores the second under a new name
		l = stored(upload(app, admin, "", "dirprefix", null, "common-uploads/mydir", "userfilename", null, "name", "uploadField", "b.png", "two"));
		assertTrue(l.toString(), l.get(0).startsWith("common-uploads/mydir/up_"));
		assertArrayEquals(PNG, Files.readAllBytes(app.root.resolve("common-uploads/mydir/name_0.png")));

		// The restart reuses the same root, so the saved config survives. The table shows the size
		// limit 10485760 (10 * 1024 * 1024), .csv, .txt and login 0.
		WebApp again = WebApp.restart("upload");
		assertTrue(Files.readString(again.root.resolve("WEB-INF/verip/uploader/sys_uploader_1.xml")).contains("<allows>.csv</allows>"));
		String cfg = again.admin().get("/fileuploader!config.oms").body();
		assertTrue(cfg, cfg.contains("<td>sys_uploader_1</td><td>Open</td><td></td><td>10485760</td><td>.csv</td><td>.txt</td><td></td><td></td><td>0</td>"));
		assertTrue(cfg, cfg.contains("<td>sys_uploader_2</td>") && cfg.contains("<td>manager</td>"));
		// After the restart the anonymous client can still upload a .png through sys_uploader_1.
		assertTrue(upload(again, again.client(), "", "uploader", null, "sys_uploader_1", "uploadField", "c.png", PNG).contains("c.png"));
	}

	@Test
	public void progressIsReportedWhileTheBodyArrives() throws Exception {
		WebApp app = WebApp.start();
		WebApp.Client admin = app.admin();
		// A body of one 200000-byte file of zeros.
		byte[] body = UploadForms.body("uploadField", "big.png", new byte[200000]);
		PipedOutputStream out = new PipedOutputStream();
		// The pipe buffer of 300000 is larger than the body, so the writes below don't block while
		// the client reads.
		PipedInputStream in = new PipedInputStream(out, 300000);
		HttpRequest req = app.request("/fileuploader.oms?progress_upload_id=pg1")
				.header("Content-Type", "multipart/form-data; boundary=" + UploadForms.BOUNDARY)
				.POST(HttpRequest.BodyPublishers.fromPublisher(HttpRequest.BodyPublishers.ofInputStream(() -> in), body.length)).build();
		// The request is sent asynchronously so the test can feed the body while it is in flight.
		CompletableFuture<HttpResponse<String>> f = admin.http.sendAsync(req, HttpResponse.BodyHandlers.ofString());
		// Only the first 100000 bytes are written before polling.
		out.write(body, 0, 100000);
		out.flush();
		String st = "";
		// Polls up to 100 times at 50 ms until the status reports total t equal to the body
		// length. It then checks that a does not start with 100, so the upload is not yet
		// complete.
		for (int i = 0; i < 100 && !st.contains("t=\"" + body.length + "\""); i++) {
			Thread.sleep(50);
			st = admin.get("/fileuploader!getstatus.oms?id=pg1").body();
		}
		assertTrue(st, st.contains("<st r=\"") && st.contains("t=\"" + body.length + "\"") && !st.contains("a=\"100"));
		// Writing the rest and closing ends the body; afterwards one file is stored and the status
		// reads r=0 rm=0.
		out.write(body, 100000, body.length - 100000);
		out.close();
		assertEquals(1, stored(f.get().body()).size());
		assertTrue(admin.get("/fileuploader!getstatus.oms?id=pg1").body().contains("<st r=\"0\" rm=\"0\""));
	}

	/**
	 * %032x gives 32 lower-case hex digits, padded with leading zeros.
	 */
	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void legacyUploaderAndRawSingleFileUpload() throws Exception {
		WebApp app = WebApp.start();
		WebApp.Client admin = app.admin();
		// Legacy uploader: the .jsp is skipped and the .txt and .png are stored.
		String r = admin.send(UploadForms.post(app, "/omsuploader.oms", "uploadField", "a.txt", "legacy",
				"uploadField0", "x.jsp", "j", "uploadField1", "p.png", PNG)).body();
		java.util.List<String> l = stored(r);
		assertEquals(r, 2, l.size());
		assertEquals("legacy", Files.readString(app.root.resolve(l.get(0))));
		assertTrue(l.get(1).startsWith(dated()) && l.get(1).endsWith(".png"));
		// The anonymous client gets an empty body.
		assertEquals("", app.client().send(UploadForms.post(app, "/omsuploader.oms", "uploadField", "a.txt", "x")).body());

		// substring(9) drops the 9 characters of passWord= and keeps the stored value.
		String stored = Files.readAllLines(app.root.resolve("WEB-INF/verip/adminusers/admin")).stream()
				.filter(s -> s.startsWith("passWord=")).findFirst().get().substring(9);
		HttpRequest.Builder raw = app.request("/veripcore!uploadfile.oms?uploadid=default&ext=png")
				.POST(HttpRequest.BodyPublishers.ofByteArray(PNG));
		// The security header holds the user name, a comma and the MD5 of user + stored password +
		// user. On success the body is a URL under base/common-uploads ending in .png. copy() lets
		// the builder be reused with a different header.
		String url = app.client().send(raw.copy().header("X-ZHETAO-Security", "admin," + md5("admin" + stored + "admin")).build()).body();
		assertTrue(url, url.startsWith(app.base + "/common-uploads/") && url.endsWith(".png"));
		assertEquals(PNG.length, Files.readAllBytes(app.root.resolve(url.substring(app.base.length() + 1))).length);
		// A digest without the trailing user name, or uploadid other, gives an empty body.
		assertEquals("", app.client().send(raw.copy().header("X-ZHETAO-Security", "admin," + md5("admin" + stored)).build()).body());
		assertEquals("", app.client().send(app.request("/veripcore!uploadfile.oms?uploadid=other").header("X-ZHETAO-Security",
				"admin," + md5("admin" + stored + "admin")).POST(HttpRequest.BodyPublishers.ofByteArray(PNG)).build()).body());
	}
}
