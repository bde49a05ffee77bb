// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.zip;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Reads a zip archive whose entry names are encoded in a given charset (for example "gb2312"
 * for archives made on Chinese Windows); entries flagged as UTF-8 are still read as UTF-8.
 */
public class EncodedZipInputStream extends ZipInputStream {
	public EncodedZipInputStream(InputStream in, String charset) {
		super(in, Charset.forName(charset));
	}

	@Override
	public ZTZipEntry getNextEntry() throws IOException {
		ZipEntry e = super.getNextEntry();
		return e == null ? null : new ZTZipEntry(e);
	}
}
