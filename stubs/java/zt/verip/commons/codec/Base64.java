// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.codec;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Standard Base64 (with padding, no line breaks); decoding skips line breaks and other characters
 * outside the alphabet. Text is taken and given as utf-8.
 */
public final class Base64 {

	private Base64() {
	}

	public static String encode(byte[] b) {
		return java.util.Base64.getEncoder().encodeToString(b == null ? new byte[0] : b);
	}

	/** the utf-8 bytes of s encoded */
	public static String encode(String s) {
		return encode(s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] decode(String s) {
		if (s == null)
			return new byte[0];
		return java.util.Base64.getMimeDecoder().decode(s.trim());
	}

	/** decodes s and writes the bytes to out (out is not closed) */
	public static void decode(String s, OutputStream out) {
		try {
			out.write(decode(s));
		} catch (IOException ex) {
			throw new RuntimeException("cannot write decoded data: " + ex.getMessage(), ex);
		}
	}

	/** decodes s and reads the bytes as utf-8 text */
	public static String decode2str(String s) {
		return new String(decode(s), StandardCharsets.UTF_8);
	}
}
