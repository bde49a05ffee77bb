/*
 * Guards views against cross-site requests and hands out tokens. In csrfProcess, a view marked
 * csrf is first tested by needCheck and check, and a failure ends in
 * ForwardViewException("csrfcheckerror"). Then a token, fresh from newToken or the session's
 * latest from lastToken, is stored as a request attribute. Tokens live in a per-session
 * LinkedList, oldest first, which tokens() creates on demand; every access to its contents locks
 * on it. Settings are read through sys(), which turns a lookup failure into null.
 */
package zt.verip.web.core.servlet.csrf;

import java.net.URI;
import java.security.SecureRandom;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import zt.verip.commons.VeripContext;
import zt.verip.web.core.Sys;
import zt.verip.web.core.config.Action;
import zt.verip.web.core.config.View;
import zt.verip.web.core.servlet.ForwardViewException;

/**
 * CSRF防护处理.
 * <p>
 * 视图的csrf为true时校验请求:先按系统设置校验Referer,否则请求参数(或请求头)__csrftoken__须为会话中最近生成的token之一;
 * 校验失败抛出ForwardViewException("csrfcheckerror").
 * <p>
 * 视图的csrftoken为true时生成新的token放入会话(保留最近verip.system.csrfcachesize个),并以请求属性__csrftoken__供页面使用.
 */
public final class CSRFProcessor {

	/** 请求参数、请求头及请求属性中的token名称 */
	public static final String TOKEN_NAME = "__csrftoken__";

	/** 会话中保存token列表的属性名称 */
	public static final String SESSION_KEY = "verip_csrf_tokens";

	/**
	 * One generator is shared by all requests, and newToken draws 16 bytes from it per token.
	 */
	private static final SecureRandom random = new SecureRandom();

	private CSRFProcessor() {
	}

	public static void csrfProcess(HttpServletRequest request, HttpServletResponse response, VeripContext ctx,
			Action action, View view) {
		if (view == null) {
			return;
		}
		boolean debug = "true".equalsIgnoreCase(sys("verip.system.csrfdebug"));
		HttpSession session = request.getSession(true);
		if (view.isCsrf() && needCheck(view)) {
			if (!check(request, session)) {
				if (debug) {
					System.out.println("[VERIP-CSRF] check failed: " + request.getRequestURI() + " view: " + view.getName());
				}
				throw new ForwardViewException("csrfcheckerror");
			}
		}
		String token = null;
		// Without csrftoken, or for a URL excluded by needGen, the latest token is reused, which
		// keeps older tokens from being pushed out; a new one is made only when the list is empty.
		if (view.isCsrftoken() && needGen(request)) {
			token = newToken(session);
			if (debug) {
				System.out.println("[VERIP-CSRF] new token: " + request.getRequestURI() + " view: " + view.getName());
			}
		} else {
			token = lastToken(session);
			if (token == null) {
				token = newToken(session);
			}
		}
		request.setAttribute(TOKEN_NAME, token);
	}

	/**
	 * 不在verip.system.csrfnocheckviews列表中的视图才校验;verip.system.csrfdefaultviewnotcheck为true时default视图不校验
	 */
	private static boolean needCheck(View view) {
		String name = view.getName();
		// An unset setting counts as true: only the value false makes the default view checked.
		if ("default".equals(name) && !"false".equalsIgnoreCase(sys("verip.system.csrfdefaultviewnotcheck"))) {
			return false;
		}
		String nocheck = sys("verip.system.csrfnocheckviews");
		if (nocheck != null && name != null) {
			for (String s : nocheck.split(",")) {
				if (name.equals(s.trim())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 以verip.system.csrfnogenviews中的前缀开始的url不生成新的token
	 */
	private static boolean needGen(HttpServletRequest request) {
		String nogen = sys("verip.system.csrfnogenviews");
		Object u = request.getAttribute("omsrequrl");
		String url = u == null ? request.getRequestURI() : u.toString();
		if (nogen != null && url != null) {
			// Blank entries are skipped; e.g. '/a/, ,/b' stops generation for /b/x.oms but not for
			// /c/b.
			for (String s : nogen.split(",")) {
				s = s.trim();
				if (!"".equals(s) && url.startsWith(s)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean check(HttpServletRequest request, HttpSession session) {
		// Unless this setting is false, a same-host Referer passes at once, and an empty one
		// passes only when csrfrefererempty is true; in every other case the token decides.
		if (!"false".equalsIgnoreCase(sys("verip.system.csrfrefererfirst"))) {
			String referer = request.getHeader("Referer");
			if (referer == null || "".equals(referer)) {
				if ("true".equalsIgnoreCase(sys("verip.system.csrfrefererempty"))) {
					return true;
				}
			} else if (sameHost(referer, request)) {
				return true;
			}
		}
		String token = request.getParameter(TOKEN_NAME);
		if (token == null || "".equals(token)) {
			token = request.getHeader(TOKEN_NAME);
		}
		if (token == null || "".equals(token)) {
			return false;
		}
		LinkedList<String> tokens = tokens(session);
		synchronized (tokens) {
			// Any token still in the list passes, not only the newest, and it stays in the list
			// after use.
			return tokens.contains(token);
		}
	}

	private static boolean sameHost(String referer, HttpServletRequest request) {
		try {
			String host = new URI(referer).getHost();
			// Only the host is compared, ignoring case, so scheme and port do not matter; a
			// Referer that does not parse as a URI fails.
			return host != null && host.equalsIgnoreCase(request.getServerName());
		} catch (Exception ex) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private static LinkedList<String> tokens(HttpSession session) {
		// Locking the session keeps concurrent requests from storing two separate lists; a value
		// of another type under SESSION_KEY is replaced.
		synchronized (session) {
			Object o = session.getAttribute(SESSION_KEY);
			if (o instanceof LinkedList) {
				return (LinkedList<String>) o;
			}
			LinkedList<String> tokens = new LinkedList<String>();
			session.setAttribute(SESSION_KEY, tokens);
			return tokens;
		}
	}

	private static String newToken(HttpSession session) {
		byte[] bs = new byte[16];
		random.nextBytes(bs);
		StringBuilder sb = new StringBuilder();
		for (byte b : bs) {
			// Two lowercase hex digits per byte give a 32-character token.
			sb.append(String.format("%02x", b & 0xff));
		}
		String token = sb.toString();
		int size = 10;
		try {
			size = Integer.parseInt(sys("verip.system.csrfcachesize").trim());
		} catch (Exception ex) {
		}
		if (size < 1) {
			size = 1;
		}
		LinkedList<String> tokens = tokens(session);
		synchronized (tokens) {
			tokens.addLast(token);
			// With size 3 and the list [a,b,c], adding d leaves [b,c,d], so a page still holding a
			// now fails check.
			while (tokens.size() > size) {
				tokens.removeFirst();
			}
		}
		return token;
	}

	private static String lastToken(HttpSession session) {
		LinkedList<String> tokens = tokens(session);
		synchronized (tokens) {
			if (tokens.isEmpty()) {
				return null;
			}
			return tokens.getLast();
		}
	}

	private static String sys(String key) {
		try {
			return Sys.getSys(key);
		} catch (Throwable tx) {
			return null;
		}
	}
}
