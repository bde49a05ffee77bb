/*
 * Holds a log file's name, modification time and size. It is built either from a File or from a
 * "name;millis;bytes" line, the format produced by the remote list service. Instances sort newest
 * first and can report their size in a scaled unit.
 */
package zt.verip.web.core.logger;

import java.io.File;
import java.util.Date;

import zt.verip.commons.ZT;

public class LogFileInfo implements Comparable<LogFileInfo> {
	String name;
	Date mod;
	long bytes = 0;

	public LogFileInfo(File f) {
		this.name = f.getName();
		this.mod = new Date(f.lastModified());
		this.bytes = f.length();
	}

	/**
	 * Fields missing from the line keep their defaults: mod stays null and bytes stays 0.
	 */
	public LogFileInfo(String line) {
		String[] lns = line.split(";");
		name = lns[0];
		if (lns.length >= 2) {
			this.mod = new Date(ZT.parseLong(lns[1]));
		}
		if (lns.length >= 3) {
			this.bytes = ZT.parseLong(lns[2]);
		}
	}

	public int compareTo(LogFileInfo o) {
		if (o == null || o.mod == null)
			return -1;
		if (this.mod == null)
			return -1;
		// Negating the date comparison puts newer files first. For example, a file modified at
		// 10:00 sorts before one modified at 09:00.
		return -this.mod.compareTo(o.mod);
	}

	public String getName() {

		return this.name;
	}

	public Date getMod() {
		return mod;
	}

	public long getBytes() {
		return bytes;
	}

	public double getKb() {
		return bytes / 1024.0;
	}

	public double getMb() {
		return bytes / 1024.0 / 1024.0;
	}

	public double getGb() {
		return bytes / 1024.0 / 1024.0 / 1024.0;
	}

	/**
	 * Returns the size in the largest unit it exceeds, which getAutoUnit names. For example, 1536
	 * bytes gives 1.5 KB, while exactly 1024 bytes is not above 1024 and stays 1024 Bytes.
	 */
	public double getAuto() {
		if (bytes > 1024 * 1024 * 1024)
			return getGb();
		if (bytes > 1024 * 1024)
			return getMb();
		if (bytes > 1024)
			return getKb();
		return bytes;
	}

	public String getAutoUnit() {
		if (bytes > 1024 * 1024 * 1024)
			return "GB";
		if (bytes > 1024 * 1024)
			return "MB";
		if (bytes > 1024)
			return "KB";
		return "Bytes";
	}
}
