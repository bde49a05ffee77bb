/*
 * Keeps a per-key counter as a serialized long in a file under the counters directory. The value
 * is loaded once in the constructor, and the file is rewritten on every increment; the nextInt and
 * getNextId variants all go through nextVal.
 */
package zt.verip.web.core.counter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import zt.verip.web.core.Sys;

/**
 * 文件计数器
 * 
 *
 */
class FileCounter implements Counter {

	public static String COUNTER_PATH = Sys.get("app.path")
			+ "/WEB-INF/counters/";

	static {
		try {
			File file = new File(COUNTER_PATH);
			if (!file.exists() || !file.isDirectory()) {
				file.mkdirs();
			}
		} catch (Throwable e) {
		}
	}

	private long counter = 1;
	String path;
	private String key;

	public FileCounter(String key) throws Exception {
		this.key = key;
		this.path = COUNTER_PATH + "" + key;
		File f = new File(path);
		if (f.exists() && f.isFile()) {
			ObjectInputStream in = null;
			try {
				in = new ObjectInputStream(new FileInputStream(f));
				try {
					// A file holding a long is read here; if that read fails, the stream is
					// reopened and the value is read as an int.
					counter = in.readLong();
				} catch (Exception ex) {
					try {
						in.close();
						in = null;
					} catch (Exception exc) {
					}
					in = new ObjectInputStream(new FileInputStream(f));
					counter = in.readInt();
				}
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (Exception e) {
					}
				}
			}
		} else {
			// A missing file starts the key at 1 and writes it at once, so the first nextVal
			// returns 1.
			counter = 1;
			save();
		}
	}

	private void save() throws Exception {
		File f = new File(path);
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(f));
			out.writeLong(counter);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public synchronized long nextVal() throws Exception {
		// Returns the value before incrementing: with a stored 7 the caller gets 7 and the file
		// then holds 8.
		long c = counter;
		counter++;
		save();
		return c;
	}
	
	public int nextInt() throws Exception{
		return (int) nextVal();
	}

	public String getKey() {
		return key;
	}

	public String getNextId(int width) throws Exception {
		long c = nextVal();
		String s = c + "";
		// Left-pads with zeros up to width: 42 with width 5 gives "00042"; width 0 leaves the
		// digits unchanged.
		while (s.length() < width) {
			s = "0" + s;
		}
		return s;
	}

	public String getNextId() throws Exception {
		return getNextId(0);
	}
}
