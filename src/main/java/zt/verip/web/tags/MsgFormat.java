/*
 * Looks up a localized message for a key through PageMessage and returns the key itself when no
 * non-empty message is found. The request overload reads the language and charset from the session
 * attributes "system_lang" and "system_charset". When these are missing it falls back to the
 * StringManager values "default.language" and "default.charset", and finally to "zh-cn" and
 * "utf-8". The key-only overload skips the session and uses only the configured defaults and the
 * hard fallbacks.
 */
package zt.verip.web.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import zt.verip.commons.core.PageMessage;
import zt.verip.commons.util.StringManager;

public class MsgFormat {
	public static String format(HttpServletRequest request, String key) {
		String lang = null;
		String charset = null;
		// getSession() with no argument creates a session when none exists, so calling this from a
		// page can start one.
		HttpSession session = request.getSession();
		if (session != null && session.getAttribute("system_lang") != null)
			lang = (String) session.getAttribute("system_lang");
		if (session != null && session.getAttribute("system_charset") != null)
			charset = (String) session.getAttribute("system_charset");
	
		if (lang == null)
			lang = StringManager.getInstance()
					.getValue("default.language");
		
		if (charset == null)
			charset = StringManager.getInstance()
					.getValue("default.charset");
		
		if (charset == null || "".equals(charset))
			charset = "utf-8";
		
		if (lang == null || "".equals(lang))
			lang = "zh-cn";
		String ss = PageMessage.getInstance().getValue(key,
					(lang != null && !"".equals(lang)) ? lang : "zh-cn", charset);
		// A null or empty lookup falls through to the key, so format(req, "btn.save") yields
		// "btn.save" when no message exists.
		if (ss != null && !"".equals(ss)) {
			return ss;
		}
		return key;
	}

	
	/**
	 * Same lookup with no request, so a user's session language never applies here.
	 */
	public static String format(String key) {
		String lang = null;
		String charset = null;
		if (lang == null)
			lang = StringManager.getInstance()
					.getValue("default.language");
		if (charset == null)
			charset = StringManager.getInstance()
					.getValue("default.charset");
		if (charset == null || "".equals(charset))
			charset = "utf-8";
		if (lang == null || "".equals(lang))
			lang = "zh-cn";
		String ss = PageMessage.getInstance().getValue(key,
					(lang != null && !"".equals(lang)) ? lang : "zh-cn", charset);
		if (ss != null && !"".equals(ss)) {
			return ss;
		}
		return key;

	}
}
