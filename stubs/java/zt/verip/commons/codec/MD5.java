// Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
// it is not the original code.
package zt.verip.commons.codec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 of text (its utf-8 bytes) as 32 lower-case hex digits; null is taken as "".
 */
public class MD5 {

	public MD5() {
	}

	public static String md5(String s) {
		return digest("MD5", s);
	}

	public String md5String(String s) {
		return md5(s);
	}

	static String digest(String algorithm, String s) {
		try {
			byte[] d = MessageDigest.getInstance(algorithm)
					.digest((s == null ? "" : s).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (java.security.NoSuchAlgorithmException ex) {
			throw new IllegalStateException(algorithm + " not available", ex);
		}
	}
}
