/*
 * Finds the application's compiled classes and feeds each one to the annotation parsers in this
 * package. parse reads the app.path setting, then for each kind of metadata walks WEB-INF/classes
 * and every jar in WEB-INF/lib before moving on to the next kind. The directory walkers recurse
 * through the tree and turn each file path into a class name; the jar readers do the same for jar
 * entries and may filter classes through ParseManager. Classes are looked up with Class.forName,
 * so they must be reachable from this class's loader, and failures are caught per class.
 */
package zt.verip.web.core.parser;

import java.io.File;
import java.io.FileFilter;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import zt.verip.commons.core.ParseManager;
import zt.verip.web.core.Sys;

/**
 * The Class OMSParser.
 */
public final class OMSParser {

	/** Accepts directories and class files. */
	static FileFilter ff = new FileFilter() {
		// Directories pass so the walkers can descend into them; other files pass only with a
		// .class suffix.
		public boolean accept(File pathname) {
			if (pathname.isDirectory() || pathname.getName().endsWith(".class")) {
				return true;
			}
			return false;
		}
	};

	/**
	 * Parses the modules dir.
	 * 
	 * @param file
	 *            the file
	 * @param prePath
	 *            the pre path
	 */
	public final static void parseModulesDir(File file, String prePath) {
		try {
			// Each recursive call has its own catch, so a class that fails to load or parse is
			// skipped silently without stopping its siblings.
			if (file.isDirectory()) {
				File[] files = file.listFiles(ff);
				for (File f : files) {
					parseModulesDir(f, prePath);
				}
			} else {
				String name = file.getPath();
				// The path relative to prePath becomes the class name: with prePath
				// /app/WEB-INF/classes, the file /app/WEB-INF/classes/a/b/C.class gives
				// /a/b/C.class, then .a.b.C.class once separators of either kind turn into dots,
				// a.b.C.class once the leading dot goes, and a.b.C once the suffix is cut.
				name = name.substring(prePath.length());
				name = name.replaceAll("\\/", ".").replaceAll("\\\\", ".");
				if (name.indexOf('.') == 0) {
					name = name.substring(1);
				}
				// A path with no .class suffix, such as a missing directory that reached this
				// branch, makes lastIndexOf return -1 and substring throw; the catch below absorbs
				// it.
				name = name.substring(0, name.lastIndexOf(".class"));
				ParseModules.parseClass(Class.forName(name));
			}
		} catch (Throwable e) {

		}
	}
	
	/**
	 * Parses the roles dir.
	 * 
	 * @param file
	 *            the file
	 * @param prePath
	 *            the pre path
	 */
	public final static void parseRolesDir(File file, String prePath) {
		// Same walk and name derivation as parseModulesDir, handing each class to RoleParser.
		try {
			if (file.isDirectory()) {
				File[] files = file.listFiles(ff);
				for (File f : files) {
					parseRolesDir(f, prePath);
				}
			} else {
				String name = file.getPath();
				name = name.substring(prePath.length());
				name = name.replaceAll("\\/", ".").replaceAll("\\\\", ".");
				if (name.indexOf('.') == 0) {
					name = name.substring(1);
				}
				name = name.substring(0, name.lastIndexOf(".class"));
				RoleParser.parseClass(Class.forName(name));
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * Parses the actions dir.
	 * 
	 * @param file
	 *            the file
	 * @param prePath
	 *            the pre path
	 */
	public final static void parseActionsDir(File file, String prePath) {
		// Same walk and name derivation as parseModulesDir, handing each class to ActionParser.
		try {
			if (file.isDirectory()) {
				File[] files = file.listFiles(ff);
				for (File f : files) {
					parseActionsDir(f, prePath);
				}
			} else {
				String name = file.getPath();
				name = name.substring(prePath.length());
				name = name.replaceAll("\\/", ".").replaceAll("\\\\", ".");
				if (name.indexOf('.') == 0) {
					name = name.substring(1);
				}
				name = name.substring(0, name.lastIndexOf(".class"));
				ActionParser.parseClass(Class.forName(name));
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * Parses the templates dir.
	 * 
	 * @param file
	 *            the file
	 * @param prePath
	 *            the pre path
	 */
	public final static void parseTemplatesDir(File file, String prePath) {
		// Same walk and name derivation as parseModulesDir, handing each class to ParseTemplates.
		try {
			if (file.isDirectory()) {
				File[] files = file.listFiles(ff);
				for (File f : files) {
					parseTemplatesDir(f, prePath);
				}
			} else {
				String name = file.getPath();
				name = name.substring(prePath.length());
				name = name.replaceAll("\\/", ".").replaceAll("\\\\", ".");
				if (name.indexOf('.') == 0) {
					name = name.substring(1);
				}
				name = name.substring(0, name.lastIndexOf(".class"));
				ParseTemplates.parseClass(Class.forName(name));
			}
		} catch (Throwable e) {

		}
	}

	/**
	 * Parses the menus by dir.
	 * 
	 * @param file
	 *            the file
	 * @param prePath
	 *            the pre path
	 */
	public final static void parseMenusDir(File file, String prePath) {
		// Same walk and name derivation as parseModulesDir, handing each class to
		// ParseModules.parseMenus, which also checks site menus.
		try {
			if (file.isDirectory()) {
				File[] files = file.listFiles(ff);
				for (File f : files) {
					parseMenusDir(f, prePath);
				}
			} else {
				String name = file.getPath();
				name = name.substring(prePath.length());
				name = name.replaceAll("\\/", ".").replaceAll("\\\\", ".");
				if (name.indexOf('.') == 0) {
					name = name.substring(1);
				}
				name = name.substring(0, name.lastIndexOf(".class"));
				ParseModules.parseMenus(Class.forName(name));
			}
		} catch (Throwable e) {

		}
	}
	
	/**
	 * Parses the public setters dir.
	 * 
	 * @param file
	 *            the file
	 * @param prePath
	 *            the pre path
	 */
	public final static void parsePublicSettersDir(File file, String prePath) {
		// Same walk and name derivation as parseModulesDir, handing each class to
		// PublicSetterParser.
		try {
			if (file.isDirectory()) {
				File[] files = file.listFiles(ff);
				for (File f : files) {
					parsePublicSettersDir(f, prePath);
				}
			} else {
				String name = file.getPath();
				name = name.substring(prePath.length());
				name = name.replaceAll("\\/", ".").replaceAll("\\\\", ".");
				if (name.indexOf('.') == 0) {
					name = name.substring(1);
				}
				name = name.substring(0, name.lastIndexOf(".class"));
				PublicSetterParser.parseClass(Class.forName(name));
			}
		} catch (Throwable e) {

		}
	}

	public final static void parse() {
		// app.path is taken as the web application root that contains WEB-INF.
		String basePath = Sys.get("app.path");
		String wlib = basePath + "/WEB-INF/lib";
		String classes = basePath + "/WEB-INF/classes";
		File clzs = new File(classes);
		File file = new File(wlib);
		// Scanning goes ahead if either the lib directory or the classes directory exists; a
		// missing lib directory leaves jars empty.
		if ((file.exists() && file.isDirectory()) || (clzs.isDirectory())) {
			File[] jars = new File[0];
			if (file.exists() && file.isDirectory()){
				jars = file.listFiles(new FileFilter() {
					@Override
					public boolean accept(File pathname) {
						return pathname.getName().toLowerCase()
								.endsWith(".jar");
					}
				});
			}
			// Kinds run in a fixed order, each over classes then jars, so every class is looked up
			// once per kind; modules come first so that the template pass can find them through
			// OmsContext.getModule.
			parseModulesDir(clzs, classes);
			for (File f : jars) {
				parseModules(f);
			}
			parseActionsDir(clzs, classes);
			for (File f : jars) {
				parseActions(f);
			}
			parseRolesDir(clzs, classes);
			for (File f : jars) {
				parseRoles(f);
			}
			parseTemplatesDir(clzs, classes);
			for (File f : jars) {
				parseTemplates(f);
			}
			parseMenusDir(clzs, classes);
			for (File f : jars) {
				parseMenus(f);
			}
			parsePublicSettersDir(clzs, classes);
			for (File f : jars) {
				parsePublicSetters(f);
			}
		}
	}

	/**
	 * Parses the public setters.
	 * 
	 * @param file
	 *            the file
	 */
	@SuppressWarnings("unchecked")
	private final static void parsePublicSetters(File file) {

		try {
			JarFile jf = null;
			// If the jar cannot be opened, jf stays null, and the NullPointerException from
			// entries() reaches the outer catch, which prints it and skips the jar.
			try {
				jf = new JarFile(file);
			} catch (Exception e) {
			}
			// When ParseManager does not flag the whole jar for parsing, each class is checked on
			// its own with isNeedParseClass and skipped unless it is accepted.
			boolean allowjar = ParseManager.getInstance().isNeedParseJar(file.getName()); 
			Enumeration<JarEntry> e = jf.entries();
			while (e.hasMoreElements()) {
				JarEntry je = e.nextElement();
				if (!je.isDirectory() && je.getName().endsWith(".class")) {
					// Each entry has its own catch, so one class that fails to load or parse does
					// not stop the rest of the jar.
					try {
						// Entry names use / separators, so a/b/C.class becomes a.b.C.
						String c = je.getName().replaceAll("\\/", ".").replaceAll("\\\\", ".");
						c = c.substring(0, c.lastIndexOf(".class"));
						if (!allowjar) {
								if (!ParseManager.getInstance().isNeedParseClass(c)){
									continue;
								}
						}
						PublicSetterParser.parseClass(Class.forName(c));
					} catch (Throwable re) {

					}
				}
			}
			// close is reached once the entry loop finishes, since per-entry errors are caught
			// inside it.
			jf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	/**
	 * Parses the Roles.
	 * 
	 * @param file
	 *            the file
	 */
	@SuppressWarnings("unchecked")
	private final static void parseRoles(File file) {

		// Same jar scan as parsePublicSetters, passing accepted classes to RoleParser.
		try {
			JarFile jf = null;
			try {
				jf = new JarFile(file);
			} catch (Exception e) {
			}
			boolean allowjar = ParseManager.getInstance().isNeedParseJar(file.getName()); 
			Enumeration<JarEntry> e = jf.entries();
			while (e.hasMoreElements()) {
				JarEntry je = e.nextElement();
				if (!je.isDirectory() && je.getName().endsWith(".class")) {
					try {
						String c = je.getName().replaceAll("\\/", ".").replaceAll("\\\\", ".");
						c = c.substring(0, c.lastIndexOf(".class"));
						if (!allowjar) {
								if (!ParseManager.getInstance().isNeedParseClass(c)){
									continue;
								}
						}
						RoleParser.parseClass(Class.forName(c));
					} catch (Throwable re) {

					}
				}
			}
			jf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Parses the menus.
	 * 
	 * @param file
	 *            the file
	 */
	@SuppressWarnings("unchecked")
	private final static void parseMenus(File file){
		// Same jar scan as parsePublicSetters, passing accepted classes to
		// ParseModules.parseMenus.
		try {
			JarFile jf = null;
			try {
				jf = new JarFile(file);
			} catch (Exception e) {
			}
			boolean allowjar = ParseManager.getInstance().isNeedParseJar(file.getName()); 
			Enumeration<JarEntry> e = jf.entries();
			while (e.hasMoreElements()) {
				JarEntry je = e.nextElement();
				if (!je.isDirectory() && je.getName().endsWith(".class")) {
					try {
						String c = je.getName().replaceAll("\\/", ".").replaceAll("\\\\", ".");
						c = c.substring(0, c.lastIndexOf(".class"));
						if (!allowjar) {
								if (!ParseManager.getInstance().isNeedParseClass(c)){
									continue;
								}
						}
						ParseModules.parseMenus(Class.forName(c));
					} catch (Throwable re) {
					}
				}
			}
			jf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the modules.
	 * 
	 * @param file
	 *            the file
	 */
	@SuppressWarnings("unchecked")
	private final static void parseModules(File file) {

		// Same jar scan as parsePublicSetters, passing accepted classes to
		// ParseModules.parseClass.
		try {
			JarFile jf = null;
			try {
				jf = new JarFile(file);
			} catch (Exception e) {
			}
			boolean allowjar = ParseManager.getInstance().isNeedParseJar(file.getName()); 
			Enumeration<JarEntry> e = jf.entries();
			while (e.hasMoreElements()) {
				JarEntry je = e.nextElement();
				if (!je.isDirectory() && je.getName().endsWith(".class")) {
					try {
						String c = je.getName().replaceAll("\\/", ".").replaceAll("\\\\", ".");
						c = c.substring(0, c.lastIndexOf(".class"));
						if (!allowjar) {
								if (!ParseManager.getInstance().isNeedParseClass(c)){
									continue;
								}
						}
						ParseModules.parseClass(Class.forName(c));
					} catch (Throwable re) {

					}
				}
			}
			jf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses templates.
	 * 
	 * @param file
	 *            the file
	 */
	@SuppressWarnings("unchecked")
	private final static void parseTemplates(File file) {

		// Same jar scan as parsePublicSetters, passing accepted classes to ParseTemplates.
		try {
			JarFile jf = null;
			try {
				jf = new JarFile(file);
			} catch (Exception e) {
			}
			boolean allowjar = ParseManager.getInstance().isNeedParseJar(file.getName()); 
			Enumeration<JarEntry> e = jf.entries();
			while (e.hasMoreElements()) {
				JarEntry je = e.nextElement();
				if (!je.isDirectory() && je.getName().endsWith(".class")) {
					try {
						String c = je.getName().replaceAll("\\/", ".").replaceAll("\\\\", ".");
						c = c.substring(0, c.lastIndexOf(".class"));
						if (!allowjar) {
								boolean need =ParseManager.getInstance().isNeedParseClass(c);
								if (!need){
									continue;
								}
						}
						ParseTemplates.parseClass(Class.forName(c));
					} catch (Throwable re) {

					}
				}
			}
			jf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Parses the actions.
	 * 
	 * @param file
	 *            the file
	 */
	@SuppressWarnings("unchecked")
	private final static void parseActions(File file){
		// Same jar scan as parsePublicSetters, passing accepted classes to ActionParser.
		try {
			JarFile jf = null;
			try {
				jf = new JarFile(file);
			} catch (Exception e) {
			}
			boolean allowjar = ParseManager.getInstance().isNeedParseJar(file.getName()); 
			Enumeration<JarEntry> e = jf.entries();
			while (e.hasMoreElements()) {
				JarEntry je = e.nextElement();
				if (!je.isDirectory() && je.getName().endsWith(".class")) {
					try {
						String c = je.getName().replaceAll("\\/", ".").replaceAll("\\\\", ".");
						c = c.substring(0, c.lastIndexOf(".class"));
						if (!allowjar) {
							boolean need =ParseManager.getInstance().isNeedParseClass(c);
							if (!need){
								continue;
							}
						}
						ActionParser.parseClass(Class.forName(c));
					} catch (Throwable re) {

					}
				}
			}
			jf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
