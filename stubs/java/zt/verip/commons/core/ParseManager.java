/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

/**
 * Decides which jars and classes the start scan reads, from properties files added with
 * addProperties (normally WEB-INF/classes/oms-parse-librarys.properties). Two keys, each a comma
 * separated list:
 * <ul>
 * <li>parse.skip.jars: jar file names in WEB-INF/lib that are not scanned as a whole (* matches
 * any characters, case is ignored). Every other jar is scanned completely.</li>
 * <li>parse.classes: class name prefixes; in a skipped jar only the classes starting with one of
 * them are scanned. With no prefix given every class is.</li>
 * </ul>
 * With nothing configured every jar and every class is scanned. The classes directory
 * (WEB-INF/classes) is always scanned completely. Several files may be added: their lists add up.
 */
public class ParseManager {

	private static final ParseManager instance = new ParseManager();

	private final List<Pattern> skipJars = new ArrayList<Pattern>();

	private final List<String> classPrefixes = new ArrayList<String>();

	public static ParseManager getInstance() {
		return instance;
	}

	/** Adds the lists of the properties file; a missing or unreadable file adds nothing. */
	public synchronized void addProperties(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return;
		}
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			p.load(in);
		} catch (Exception ex) {
			System.out.println("[ERROR] Can not read " + path + ": " + ex);
			return;
		}
		for (String s : split(p.getProperty("parse.skip.jars"))) {
			skipJars.add(Pattern.compile(toRegex(s), Pattern.CASE_INSENSITIVE));
		}
		classPrefixes.addAll(split(p.getProperty("parse.classes")));
	}

	/** True when every class of the jar (given by its file name) is to be scanned. */
	public synchronized boolean isNeedParseJar(String jarFileName) {
		if (jarFileName == null) {
			return false;
		}
		for (Pattern pt : skipJars) {
			if (pt.matcher(jarFileName).matches()) {
				return false;
			}
		}
		return true;
	}

	/** True when the class is to be scanned although its jar is not scanned as a whole. */
	public synchronized boolean isNeedParseClass(String className) {
		if (className == null) {
			return false;
		}
		if (classPrefixes.isEmpty()) {
			return true;
		}
		for (String prefix : classPrefixes) {
			if (className.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static List<String> split(String value) {
		List<String> list = new ArrayList<String>();
		if (value != null) {
			for (String s : value.split(",")) {
				if (!s.trim().isEmpty()) {
					list.add(s.trim());
				}
			}
		}
		return list;
	}

	private static String toRegex(String glob) {
		StringBuilder sb = new StringBuilder();
		String[] parts = glob.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(".*");
			}
			sb.append(Pattern.quote(parts[i]));
		}
		return sb.toString();
	}
}
