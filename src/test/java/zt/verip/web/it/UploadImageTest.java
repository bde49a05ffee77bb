/*
 * Checks two image endpoints against a fresh WebApp: the shape drawer, whose PNGs are decoded and
 * probed pixel by pixel for size, colour and transparency, and the handwriting uploader, whose
 * stroke text is stored as a file under the app root and read back. Each image passes through png,
 * which fails with the byte count when the bytes do not decode.
 */
package zt.verip.web.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.net.http.HttpResponse;

import javax.imageio.ImageIO;

import org.junit.Test;

/** Shapes drawn as PNG, and handwriting strokes stored as a PNG. */
public class UploadImageTest {

	/**
	 * ImageIO.read returns null rather than throwing when no reader knows the bytes, so an empty
	 * or non-image body fails here with a readable message.
	 */
	static BufferedImage png(byte[] b) throws Exception {
		BufferedImage i = ImageIO.read(new ByteArrayInputStream(b));
		if (i == null)
			throw new AssertionError("not an image: " + b.length + " bytes");
		return i;
	}

	@Test
	public void eachShapeIsAPngOfTheAskedSize() throws Exception {
		WebApp app = WebApp.start();
		WebApp.Client c = app.client();
		for (String n : new String[] { "rect", "roundrect", "circle" }) {
			BufferedImage i = png(c.getBytes("/veripuidraw.oms?n=" + n + "&w=40&h=25&c=ff0000&lw=2").body());
			assertEquals(n, 40, i.getWidth());
			assertEquals(n, 25, i.getHeight());
		}
		BufferedImage rect = png(c.getBytes("/veripuidraw.oms?n=rect&w=30&h=20&c=ff0000").body());
		// With no lw the rectangle is only outlined: the left edge at x 0 is opaque red, while the
		// centre pixel 15,10 has alpha 0.
		assertEquals(0xffff0000, rect.getRGB(0, 10));
		assertEquals(0, rect.getRGB(15, 10) >>> 24);
		BufferedImage any = png(c.getBytes("/veripuidraw.oms?n=any&xs=0,30,30&ys=0,0,20&closed=false").body());
		// The points span 0..30 by 0..20, and the canvas is two pixels larger in each direction,
		// 32 by 22.
		assertEquals(32, any.getWidth());
		assertEquals(22, any.getHeight());
		BufferedImage fill = png(c.getBytes("/veripuidraw.oms?n=fillany&xs=0,30,30&ys=0,0,20").body());
		// Point 25,5 lies inside the triangle 0,0 / 30,0 / 30,20 (at x 25 the slanted edge is at y
		// about 16.7), so fillany paints it opaque while the open outline leaves it transparent.
		assertTrue(fill.getRGB(25, 5) >>> 24 == 0xff && any.getRGB(25, 5) >>> 24 == 0);
		// default size and colour; an unknown shape or bad points write nothing
		BufferedImage def = png(c.getBytes("/veripuidraw.oms?n=rect").body());
		assertEquals(20, def.getWidth());
		assertEquals(0xff000000, def.getRGB(0, 10));
		assertEquals(0, c.getBytes("/veripuidraw.oms?n=star").body().length);
		assertEquals(0, c.getBytes("/veripuidraw.oms?n=any&xs=a&ys=1").body().length);
	}

	@Test
	public void handwritingStrokesAreStoredAsPng() throws Exception {
		WebApp app = WebApp.start();
		WebApp.Client admin = app.admin();
		// The first point 10,10 should come out blue at pixel 1,1, matching CMD:c0,0,255; the
		// -1,-1 pair sits between two runs of points.
		String r = admin.post("/omsuploader!handwrite.oms", "wbdatas", "CMD:c0,0,255;CMD:w3;10,10;50,40;-1,-1;60,10;90,30").body();
		assertTrue(r, r.contains("<co>200</co><fn>" + UploadFilesTest.dated() + "admin_hw_"));
		String fn = r.substring(r.indexOf("<fn>") + 4, r.indexOf("</fn>"));
		assertTrue(fn.endsWith(".png"));
		BufferedImage i = png(java.nio.file.Files.readAllBytes(app.root.resolve(fn)));
		// the canvas spans the points (10..90 x 10..40) plus a one pixel margin
		assertEquals(82, i.getWidth());
		assertEquals(32, i.getHeight());
		assertEquals(0xff0000ff, i.getRGB(1, 1));
		// Pixel 60,1 is off the strokes and reads opaque white, so this PNG has a white
		// background, unlike the drawn shapes.
		assertEquals(0xffffffff, i.getRGB(60, 1));
		// no strokes, or not logged in
		assertTrue(admin.post("/omsuploader!handwrite.oms").body().contains("<co>300</co>"));
		HttpResponse<String> anon = app.client().post("/omsuploader!handwrite.oms", "wbdatas", "1,1;5,5");
		assertTrue(anon.body().contains("<co>400</co>"));
	}
}
