// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.image;

import java.io.OutputStream;

/**
 * Hands out BMP encoders.
 */
public class BMPCodec {
	private BMPCodec() {
	}

	/**
	 * An encoder that writes BMP images to out.
	 */
	public static BMPEncoder getBMPEncoder(OutputStream out) {
		return new BMPEncoder(out);
	}
}
