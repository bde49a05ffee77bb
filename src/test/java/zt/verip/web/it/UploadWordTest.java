/*
 * Builds a Word-style web page zip in memory, posts it as a multipart upload to the word uploader
 * as admin, and checks both the answer page and the files unpacked under the app root. The cleaned
 * body is cut from the answer's wordbody div, and its image path comes back rewritten against the
 * dated upload folder. The archive's jsp entry and its entry that climbs out with ../ must not be
 * written. Later posts vary the zip layout, the clearflag field, the file type and the login.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;

/** A Word "save as web page" zip gives the cleaned body and stores its images. */
public class UploadWordTest {

	/**
	 * Entries are name and content pairs; a null content writes an empty entry, used for a folder
	 * name ending in a slash, and an unpaired last item is skipped by the loop bound.
	 */
	static byte[] zip(Object... entries) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(b)) {
			for (int i = 0; i + 1 < entries.length; i += 2) {
				z.putNextEntry(new ZipEntry((String) entries[i]));
				Object v = entries[i + 1];
				if (v != null)
					z.write(v instanceof byte[] ? (byte[]) v : ((String) v).getBytes(StandardCharsets.UTF_8));
				z.closeEntry();
			}
		}
		return b.toByteArray();
	}

	@Test
	public void wordZipGivesCleanBodyAndStoresImages() throws Exception {
		WebApp app = WebApp.start();
		WebApp.Client admin = app.admin();
		assertTrue(admin.get("/omsuploader!word.oms?showview=input").body().contains("name=\"uploadField\""));
		// The page carries what cleaning must remove: a style block, body attributes, a VML
		// conditional comment, the MsoNormal class, span styling, an o:p tag and v:shapes on the
		// img.
		String htm = "<html><head><style>p{}</style></head><body lang=EN style='tab-interval:21pt'>"
				+ "<!--[if gte vml 1]><v:shape id=x></v:shape><![endif]--><p class=MsoNormal><span style='font-size:12pt'>Hello Word"
				+ "<o:p></o:p></span><img src=\"doc.files/image001.png\" v:shapes=\"x\"></p></body></html>";
		byte[] img = UploadFilesTest.PNG;
		// Besides the page and its image, the zip holds a jsp file and an entry named with ../,
		// both checked below as never written.
		byte[] z = zip("doc.htm", htm, "doc.files/", null, "doc.files/image001.png", img, "doc.files/evil.jsp", "<% %>",
				"../outside.htm", "x");
		String r = admin.send(UploadForms.post(app, "/omsuploader!word.oms", "uploadField", "doc.zip", z)).body();
		assertEquals(r, "haserror: 0", UploadForms.first(r, "haserror"));
		// The path element reads "page: " followed by the page path relative to the app root; dir
		// keeps it up to and including the last slash.
		String page = UploadForms.first(r, "path").substring("page: ".length());
		String dir = page.substring(0, page.lastIndexOf('/') + 1);
		assertTrue(page, page.startsWith(UploadFilesTest.dated() + "word_up_") && page.endsWith("/doc.htm"));
		// 22 is the length of the opening wordbody div tag, so b lands on the first character of
		// the body.
		int b = r.indexOf("<div class=\"wordbody\">") + 22;
		// Only the p, its text and the img remain, with src made absolute as a leading slash, the
		// upload folder and the zip's own path.
		assertEquals("<p>Hello Word<img src=\"/" + dir + "doc.files/image001.png\"></p>", r.substring(b, r.indexOf("</div>", b)));
		assertArrayEquals(img, Files.readAllBytes(app.root.resolve(dir + "doc.files/image001.png")));
		assertFalse(Files.exists(app.root.resolve(dir + "doc.files/evil.jsp")));
		// The parent of the upload folder is where ../outside.htm would have resolved.
		assertFalse(Files.exists(app.root.resolve(dir).getParent().resolve("outside.htm")));
		// a zip without folder entries unpacks as well
		r = admin.send(UploadForms.post(app, "/omsuploader!word.oms", "uploadField", "doc.zip",
				zip("doc.htm", htm, "doc.files/image001.png", img))).body();
		page = UploadForms.first(r, "path").substring("page: ".length());
		assertArrayEquals(img, Files.readAllBytes(app.root.resolve(page.substring(0, page.lastIndexOf('/') + 1) + "doc.files/image001.png")));

		// clearflag=false keeps Word's markup; only a zip is taken; anonymous users get nothing
		r = admin.send(UploadForms.post(app, "/omsuploader!word.oms", "clearflag", null, "false", "uploadField", "doc.zip", z)).body();
		assertTrue(r, r.contains("<span style='font-size:12pt'>") && r.contains("<!--[if gte vml 1]>"));
		assertTrue(admin.send(UploadForms.post(app, "/omsuploader!word.oms", "uploadField", "doc.htm", htm)).body().contains("haserror: 1"));
		// An anonymous upload gets an empty body, not an error page.
		assertEquals("", app.client().send(UploadForms.post(app, "/omsuploader!word.oms", "uploadField", "doc.zip", z)).body());
	}
}
