/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * The page messages, from the language packs of the application: properties files named
 * "&lt;lang&gt;_&lt;name&gt;.properties" (like "zh-cn_core.properties") in WEB-INF/verip/lang/,
 * then those in WEB-INF/verip/lang/alternative/ (edited from the admin pages), whose messages
 * replace the former. Within a folder files are read in name order. The packs of a language are
 * read when first needed and kept until reload.
 */
public class PageMessage {

	public static final String DEFAULT_LANG = "zh-cn";

	public static final String LANG_DIR = "WEB-INF/verip/lang/";

	public static final String ALTERNATIVE_DIR = "WEB-INF/verip/lang/alternative/";

	private static final PageMessage instance = new PageMessage();

	private final Map<String, Properties> packs = new HashMap<String, Properties>();

	private PageMessage() {
	}

	public static PageMessage getInstance() {
		return instance;
	}

	/** Forgets the packs read, so that they are read again. */
	public static void reload() {
		synchronized (instance) {
			instance.packs.clear();
		}
	}

	/**
	 * The message of the key in the language (read in the charset, UTF-8 when not given or
	 * unknown), or null when there is none.
	 */
	public String getValue(String key, String lang, String charset) {
		if (key == null) {
			return null;
		}
		return pack(lang, charset).getProperty(key);
	}

	/** The messages of the language whose key starts with the prefix, ordered by key. */
	public Map<String, String> getValues(String prefix, String lang, String charset) {
		TreeMap<String, String> m = new TreeMap<String, String>();
		Properties p = pack(lang, charset);
		for (String k : p.stringPropertyNames()) {
			if (prefix == null || k.startsWith(prefix)) {
				m.put(k, p.getProperty(k));
			}
		}
		return m;
	}

	private synchronized Properties pack(String lang, String charset) {
		if (lang == null || "".equals(lang)) {
			lang = DEFAULT_LANG;
		}
		Charset cs = StandardCharsets.UTF_8;
		try {
			if (charset != null && !"".equals(charset)) {
				cs = Charset.forName(charset);
			}
		} catch (Exception ex) {
		}
		String id = lang.toLowerCase() + "|" + cs.name();
		Properties p = packs.get(id);
		if (p == null) {
			p = new Properties();
			if (VeripRuntimeConfig.getInstance().getAppFile(LANG_DIR) == null) {
				return p;
			}
			read(p, LANG_DIR, lang, cs);
			read(p, ALTERNATIVE_DIR, lang, cs);
			packs.put(id, p);
		}
		return p;
	}

	private void read(Properties p, String dir, String lang, Charset cs) {
		File d = VeripRuntimeConfig.getInstance().getAppFile(dir);
		File[] fs = d == null ? null : d.listFiles();
		if (fs == null) {
			return;
		}
		Arrays.sort(fs);
		for (File f : fs) {
			String n = f.getName();
			int pos = n.lastIndexOf('_');
			if (!f.isFile() || !n.endsWith(".properties") || pos <= 0 || !lang.equalsIgnoreCase(n.substring(0, pos))) {
				continue;
			}
			try (Reader r = new InputStreamReader(new FileInputStream(f), cs)) {
				p.load(r);
			} catch (Exception ex) {
				System.out.println("[ERROR] Can not read language pack " + f + ": " + ex);
			}
		}
	}
}
