/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons;

import java.util.Map;

import zt.verip.commons.core.DataList;
import zt.verip.commons.core.PageMessage;
import zt.verip.commons.core.VKPair;
import zt.verip.commons.util.StringManager;

/**
 * Message helpers over the language packs of {@link PageMessage}.
 */
public final class Msg {

	private Msg() {
	}

	/**
	 * All messages of the default language whose key starts with the prefix, ordered by key, as
	 * key/value pairs (for option lists like "page.idtype.").
	 */
	public static DataList<VKPair<String, String>> getPropertyValues(String prefix) {
		String lang = null;
		String charset = null;
		try {
			lang = StringManager.getInstance().getValue("default.language");
			charset = StringManager.getInstance().getValue("default.charset");
		} catch (Throwable tx) {
		}
		if (lang == null || "".equals(lang)) {
			lang = PageMessage.DEFAULT_LANG;
		}
		DataList<VKPair<String, String>> list = new DataList<VKPair<String, String>>();
		for (Map.Entry<String, String> e : PageMessage.getInstance().getValues(prefix, lang, charset).entrySet()) {
			list.add(new VKPair<String, String>(e.getKey(), e.getValue()));
		}
		return list;
	}
}
