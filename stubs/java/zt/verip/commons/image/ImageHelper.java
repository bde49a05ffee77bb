// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Draws simple shapes in one colour on a transparent background and writes them as PNG. Outlines
 * are drawn inside the image bounds, so a line of width lw is fully visible.
 */
public class ImageHelper {
	private ImageHelper() {
	}

	/**
	 * Outline of a w x h rectangle with rounded corners of arc size aw.
	 */
	public static void createRoundRect(int w, int h, int aw, int lw, Color c, OutputStream out) throws IOException {
		double o = lw / 2.0;
		draw(w, h, new RoundRectangle2D.Double(o, o, w - lw, h - lw, aw, aw), false, lw, c, out);
	}

	/**
	 * Outline of a w x h rectangle.
	 */
	public static void createRect(int w, int h, int lw, Color c, OutputStream out) throws IOException {
		double o = lw / 2.0;
		draw(w, h, new Rectangle2D.Double(o, o, w - lw, h - lw), false, lw, c, out);
	}

	/**
	 * Arc of the ellipse filling w x h, from angle start to angle end in degrees (0 to 360 is the
	 * whole ellipse).
	 */
	public static void createArc(int w, int h, int lw, int start, int end, Color c, OutputStream out) throws IOException {
		double o = lw / 2.0;
		draw(w, h, new Arc2D.Double(o, o, w - lw, h - lw, start, end - start, Arc2D.OPEN), false, lw, c, out);
	}

	/**
	 * Line through the points given as comma separated x and y lists, closed back to the first
	 * point when closed is true. The image is as large as the points need.
	 */
	public static void createAny(String xs, String ys, boolean closed, int lw, Color c, OutputStream out) throws IOException {
		int[][] pts = points(xs, ys);
		Path2D.Double path = path(pts);
		if (closed)
			path.closePath();
		draw(maxOf(pts[0]) + lw + 1, maxOf(pts[1]) + lw + 1, path, false, lw, c, out);
	}

	/**
	 * Filled polygon through the points given as comma separated x and y lists.
	 */
	public static void createFillAny(String xs, String ys, int lw, Color c, OutputStream out) throws IOException {
		int[][] pts = points(xs, ys);
		Path2D.Double path = path(pts);
		path.closePath();
		draw(maxOf(pts[0]) + lw + 1, maxOf(pts[1]) + lw + 1, path, true, lw, c, out);
	}

	private static void draw(int w, int h, Shape s, boolean fill, int lw, Color c, OutputStream out) throws IOException {
		BufferedImage img = new BufferedImage(Math.max(w, 1), Math.max(h, 1), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(c == null ? Color.black : c);
			g.setStroke(new BasicStroke(Math.max(lw, 1)));
			if (fill)
				g.fill(s);
			g.draw(s);
		} finally {
			g.dispose();
		}
		ImageIO.write(img, "png", out);
		out.flush();
	}

	private static int[][] points(String xs, String ys) {
		if (xs == null || ys == null || "".equals(xs.trim()) || "".equals(ys.trim()))
			throw new IllegalArgumentException("no points given");
		String[] x = xs.trim().split("\\s*,\\s*");
		String[] y = ys.trim().split("\\s*,\\s*");
		int n = Math.min(x.length, y.length);
		int[][] pts = new int[2][n];
		for (int i = 0; i < n; i++) {
			pts[0][i] = Integer.parseInt(x[i]);
			pts[1][i] = Integer.parseInt(y[i]);
		}
		return pts;
	}

	private static Path2D.Double path(int[][] pts) {
		Path2D.Double p = new Path2D.Double();
		p.moveTo(pts[0][0], pts[1][0]);
		for (int i = 1; i < pts[0].length; i++)
			p.lineTo(pts[0][i], pts[1][i]);
		return p;
	}

	private static int maxOf(int[] v) {
		int m = 0;
		for (int i : v)
			m = Math.max(m, i);
		return m;
	}
}
