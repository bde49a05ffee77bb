// Stand-in for the maker's zt.verip.generator library, written for this project from its callers; not the original.
package zt.verip.generator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small file and stream helpers.
 */
public final class ZTIOHelper {

	private ZTIOHelper() {
	}

	/**
	 * Copies everything from in to out; neither stream is closed.
	 */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		out.flush();
	}

	/**
	 * Writes text to the file at path as UTF-8, replacing it and making missing parent
	 * directories.
	 */
	public static void saveString(String path, String text) throws IOException {
		File f = new File(path);
		File dir = f.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.isDirectory()) {
			dir.mkdirs();
		}
		Files.write(f.toPath(), (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
	}
}
