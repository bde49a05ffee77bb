// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.image;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes an image as an uncompressed 24-bit Windows bitmap (BMP) to the stream it was made for.
 * The stream is flushed, not closed.
 */
public class BMPEncoder {
	private final OutputStream out;

	public BMPEncoder(OutputStream out) {
		this.out = out;
	}

	public void encode(BufferedImage img) throws IOException {
		int w = img.getWidth();
		int h = img.getHeight();
		int rowSize = (w * 3 + 3) / 4 * 4;
		int dataSize = rowSize * h;
		int headerSize = 14 + 40;
		byte[] buf = new byte[headerSize + dataSize];
		// file header
		buf[0] = 'B';
		buf[1] = 'M';
		putInt(buf, 2, headerSize + dataSize);
		putInt(buf, 10, headerSize);
		// info header
		putInt(buf, 14, 40);
		putInt(buf, 18, w);
		putInt(buf, 22, h);
		putShort(buf, 26, 1);
		putShort(buf, 28, 24);
		putInt(buf, 30, 0);
		putInt(buf, 34, dataSize);
		putInt(buf, 38, 2835);
		putInt(buf, 42, 2835);
		// pixel rows, bottom row first, each pixel as blue, green, red
		int p = headerSize;
		for (int y = h - 1; y >= 0; y--) {
			int q = p;
			for (int x = 0; x < w; x++) {
				int rgb = img.getRGB(x, y);
				buf[q++] = (byte) (rgb & 0xff);
				buf[q++] = (byte) ((rgb >> 8) & 0xff);
				buf[q++] = (byte) ((rgb >> 16) & 0xff);
			}
			p += rowSize;
		}
		out.write(buf);
		out.flush();
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}
}
