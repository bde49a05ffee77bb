/*
 * Static helpers read a request cookie by name and add cookies to a response; exceptions are
 * printed and swallowed.
 */
package zt.verip.web.web.cookie;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CookieHelper {
	public static String getCookie(HttpServletRequest req, String name) {
		try {
			Cookie cookies[] = req.getCookies();
			if (cookies == null)
				return null;
			// Returns the first matching cookie's value, or null when none matches.
			for (int i = 0; i < cookies.length; i++)
				if (cookies[i].getName().equals(name))
					return cookies[i].getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static void writeCookie(HttpServletResponse res, String name,
			String value, int exp) {
		try {
			Cookie mycook = new Cookie(name, value);
			// exp is the max age in seconds; under the Servlet API a negative value keeps the
			// cookie for the browser session and zero deletes it.
			mycook.setMaxAge(exp);
			res.addCookie(mycook);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void writeCookie(HttpServletResponse res, String name,
			String value, int exp, String domain, String path, String comment) {
		try {
			Cookie mycook = new Cookie(name, value);
			mycook.setMaxAge(exp);
			// Domain is applied only when given, while path and comment are always set, even to
			// null.
			if (domain != null)
				mycook.setDomain(domain);
			mycook.setPath(path);
			mycook.setComment(comment);
			res.addCookie(mycook);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
