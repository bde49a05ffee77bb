// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.zip;

import java.util.zip.ZipEntry;

/**
 * An entry read by EncodedZipInputStream, its name decoded in the stream's charset.
 */
public class ZTZipEntry extends ZipEntry {
	public ZTZipEntry(ZipEntry e) {
		super(e);
	}
}
