/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.parsers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.core.ParseManager;

/**
 * The classes read by the start scan, and the parsers run over them.
 * addAllJar and addDirAllClass collect the classes (jars filtered by ParseManager, the classes
 * directory taken whole), parse(ParserParser) finds and registers the @Parser classes among them,
 * and parseAll runs every registered parser, in ascending getParserOrder(), over every class.
 * Classes are loaded, without being initialized, by the class loader of the web application.
 */
public class NeedParseClassList {

	private static final NeedParseClassList instance = new NeedParseClassList();

	private final Set<String> names = new LinkedHashSet<String>();

	private final List<Class<?>> classes = new ArrayList<Class<?>>();

	private final Map<String, AbstractParser> parsers = new LinkedHashMap<String, AbstractParser>();

	public static NeedParseClassList getInstance() {
		return instance;
	}

	/**
	 * Adds the classes of every jar in the directory: all of them for a jar ParseManager wants
	 * whole, otherwise those ParseManager.isNeedParseClass accepts. An unreadable jar is skipped.
	 */
	public void addAllJar(File dir) {
		File[] jars = dir.listFiles((d, n) -> n.toLowerCase().endsWith(".jar"));
		if (jars == null) {
			return;
		}
		ParseManager pm = ParseManager.getInstance();
		for (File jar : jars) {
			boolean whole = pm.isNeedParseJar(jar.getName());
			try (JarFile jf = new JarFile(jar)) {
				Enumeration<JarEntry> e = jf.entries();
				while (e.hasMoreElements()) {
					JarEntry je = e.nextElement();
					String n = je.getName();
					if (je.isDirectory() || !n.endsWith(".class")) {
						continue;
					}
					String c = n.substring(0, n.length() - ".class".length()).replace('/', '.');
					if (whole || pm.isNeedParseClass(c)) {
						add(c);
					}
				}
			} catch (Exception ex) {
				System.out.println("[ERROR] Can not scan jar " + jar + ": " + ex);
			}
		}
	}

	/** Adds every class found under the classes directory, e.g. dir/a/b/C.class as a.b.C. */
	public void addDirAllClass(String dir) {
		addDir(new File(dir), "");
	}

	private void addDir(File dir, String pkg) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			String n = f.getName();
			if (f.isDirectory()) {
				addDir(f, pkg + n + ".");
			} else if (n.endsWith(".class")) {
				add(pkg + n.substring(0, n.length() - ".class".length()));
			}
		}
	}

	private synchronized void add(String name) {
		if (name.endsWith("module-info") || name.endsWith("package-info") || !names.add(name)) {
			return;
		}
		try {
			classes.add(Class.forName(name, false, loader()));
		} catch (Throwable tx) {
			// a class whose dependencies are missing is left out of the scan
		}
	}

	private static ClassLoader loader() {
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		return cl != null ? cl : NeedParseClassList.class.getClassLoader();
	}

	/** Registers a parser; one with the same id is replaced. */
	public synchronized void addParser(AbstractParser parser) {
		parsers.put(parser.getId(), parser);
	}

	/** Runs the parser that finds the @Parser classes over all collected classes. */
	public void parse(ParserParser parserParser) {
		run(parserParser);
	}

	/** Runs every registered parser, lowest getParserOrder() first, over all collected classes. */
	public void parseAll() {
		List<AbstractParser> list;
		synchronized (this) {
			list = new ArrayList<AbstractParser>(parsers.values());
		}
		Collections.sort(list, Comparator.comparingInt(AbstractParser::getParserOrder));
		for (AbstractParser p : list) {
			run(p);
		}
		System.out.println("[VERIP] Parsed " + classes.size() + " classes with " + list.size() + " parsers.");
	}

	private void run(AbstractParser p) {
		List<Class<?>> list;
		synchronized (this) {
			list = new ArrayList<Class<?>>(classes);
		}
		for (Class<?> c : list) {
			try {
				p.parse(c);
			} catch (Throwable tx) {
				// one failing class does not stop the parser
			}
		}
	}

}
