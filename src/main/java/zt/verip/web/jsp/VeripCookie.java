/*
 * Static helpers that read, write and delete servlet cookies, URL-encoding each written value as
 * UTF-8 and URL-decoding on read, so the readers undo the writers. The Base64 variants pass the
 * value through the project's Base64 codec before URL-encoding, and the matching reader undoes the
 * two steps in reverse order. No method throws: failures come back as null, an empty array or
 * false. Writers and deleters only add Set-Cookie headers to the response.
 */
package zt.verip.web.jsp;

import java.net.URLDecoder;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.codec.Base64;

/**
 * Provide basic cookie operations
 */
public final class VeripCookie
{
	/**
	 * Read cookie from request
	 */
	public static Cookie readCookie(HttpServletRequest request, String name)
	{
		// getCookies() returns null when the request has no cookies, and a null name also fails in
		// the loop; the catch turns both into null, the same result as a missing name.
		try
		{
			Cookie[] cookies = request.getCookies();
			for (Cookie c: cookies)
			{
				if (name.equals(c.getName()))
				{
					return c;
				}
			}
			return null;
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	public static String readCookieValue(HttpServletRequest request, String name)
	{
		try
		{
			Cookie cookie = readCookie(request, name);
			if (cookie == null) return null;
			// Reverses the URL encoding applied by writeCookie; a decoding failure yields null
			// rather than the raw value.
			return URLDecoder.decode(cookie.getValue(), "utf-8");
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	/**
	 * Read cookie's binary value
	 */
	public static byte[] readCookieValueBase64(HttpServletRequest request, String name)
	{
		// A missing cookie makes getValue() throw inside the try, so an absent cookie and bad
		// Base64 both come back as an empty array, never null.
		try
		{
			Cookie cookie = VeripCookie.readCookie(request, name);
			String text = URLDecoder.decode(cookie.getValue(), "utf-8");
			byte[] bytes = Base64.decode(text);
			return bytes;
		}
		catch (Exception ex)
		{
			return new byte[0];
		}
	}
	
	/**
	 * Read cookie's string value
	 */
	public static String readCookieValueBase64String(HttpServletRequest request, String name)
	{
		try
		{
			// Decodes bytes with the platform default charset; because the Base64 reader returns
			// an empty array on failure, a missing cookie gives an empty string here, not null.
			return new String(readCookieValueBase64(request, name));
		}
		catch (Exception ex)
		{
			return null;
		}
	}
	/**
	 * Write value to cookie
	 */
	public static boolean writeCookie(HttpServletResponse response, String name, String value, String domain, int ages)
	{
		try
		{
			// A null value makes URLEncoder.encode throw, which the catch turns into false. ages
			// goes straight to setMaxAge: positive is seconds, 0 deletes the cookie, negative
			// keeps it only for the browser session.
			Cookie cookie = new Cookie(name, URLEncoder.encode(value, "utf-8"));
			if (domain != null)
			{
				cookie.setDomain(domain);
			}
			cookie.setMaxAge(ages);
			
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
	
	/**
	 * Like the five-argument writer, but also scopes the cookie to path when one is given.
	 */
	public static boolean writeCookie(HttpServletResponse response, String name, String value, String domain, int ages, String path)
	{
		try
		{
			Cookie cookie = new Cookie(name, URLEncoder.encode(value, "utf-8"));
			if (path != null)
			{
				cookie.setPath(path);
			}
			if (domain != null)
			{
				cookie.setDomain(domain);
			}
			cookie.setMaxAge(ages);
			
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
	
	/**
	 * No setMaxAge call, so the cookie keeps the servlet default of -1 and lasts only for the
	 * browser session.
	 */
	public static boolean writeCookie(HttpServletResponse response, String name, String value, String domain)
	{
		try
		{
			Cookie cookie = new Cookie(name, URLEncoder.encode(value, "utf-8"));
			if (domain != null)
			{
				cookie.setDomain(domain);
			}
			
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
	
	public static boolean writeCookie(HttpServletResponse response, String name, String value, String domain, String path)
	{
		try
		{
			Cookie cookie = new Cookie(name, URLEncoder.encode(value, "utf-8"));
			if (domain != null)
			{
				cookie.setDomain(domain);
			}
			if (path != null)
			{
				cookie.setPath(path);
			}
			
			
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
	
	/**
	 * Delete a cookie
	 */
	public static boolean deleteCookie(HttpServletResponse response, String name)
	{
		try
		{
			// A max age of 0 makes the browser drop the cookie, but only a stored cookie whose
			// domain and path match this header, here the defaults for a header without Domain or
			// Path.
			Cookie cookie = new Cookie(name, null);
			cookie.setMaxAge(0);
			
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Pass the same domain and path used when writing; otherwise the browser treats this as a
	 * different cookie and keeps the original.
	 */
	public static boolean deleteCookie(HttpServletResponse response, String name, String domain, String path)
	{
		try
		{
			Cookie cookie = new Cookie(name, null);
			cookie.setMaxAge(0);
			if (domain != null)
			{
				cookie.setDomain(domain);
			}
			if (path != null)
			{
				cookie.setPath(path);
			}
			
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			return false;
		}
	}
	
	public static boolean deleteCookie(HttpServletRequest request, HttpServletResponse response, String name, String domain, String path)
	{
		try
		{
			// Emits one deletion per matching copy the request carried; a request with no cookies
			// makes the loop throw, so the method returns false.
			Cookie[] cks = request.getCookies();
			for (Cookie c: cks)
			{
				if (name.equals(c.getName()))
				{
					Cookie cookie = new Cookie(c.getName(), null);
					if (domain != null)
					{
						cookie.setDomain(domain);
					}
					if (path != null)
					{
						cookie.setPath(path);
					}
					cookie.setMaxAge(0);
					response.addCookie(cookie);
				}
			}	
			return true;
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			return false;
		}
	}
	
	
	public static boolean deleteCookie(HttpServletRequest request, HttpServletResponse response, String name)
	{
		try
		{
			Cookie[] cks = request.getCookies();
			for (Cookie c: cks)
			{
				if (name.equals(c.getName()))
				{
					Cookie cookie = new Cookie(c.getName(), null);
					// Copies whatever attributes the incoming cookie exposes, so the expiring
					// header matches the stored cookie as closely as possible.
					if (c.getDomain() != null)
					{
						cookie.setDomain(c.getDomain());
					}
					if (c.getPath() != null)
					{
						cookie.setPath(c.getPath());
					}
					cookie.setSecure(c.getSecure());
					if (c.getComment() != null)
					{
						cookie.setComment(c.getComment());
					}
					cookie.setVersion(c.getVersion());
					cookie.setMaxAge(0);
					response.addCookie(cookie);
				}
				
			}
			return true;
		}
		catch (Throwable ex)
		{
			ex.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Write value to a cookie
	 */
	public static boolean writeCookie(HttpServletResponse response, String name, String value)
	{
		try
		{
			Cookie cookie = new Cookie(name, URLEncoder.encode(value, "utf-8"));
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
	
	/**
	 * Write a Base64-encoded value to cookie
	 */
	public static boolean writeCookieBase64(HttpServletResponse response, String name, String value, String domain, int ages)
	{
		try
		{
			// readCookieValueBase64 undoes these steps in reverse, URL-decoding first and then
			// Base64-decoding.
			Cookie cookie = new Cookie(name, URLEncoder.encode(Base64.encode(value), "utf-8"));
			if (domain != null)
			{
				cookie.setDomain(domain);
			}
			cookie.setMaxAge(ages);
			
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
	
	public static boolean writeCookieBase64(HttpServletResponse response, String name, String value, String domain, int ages, String path)
	{
		try
		{
			Cookie cookie = new Cookie(name, URLEncoder.encode(Base64.encode(value), "utf-8"));
			// Path is set even when null here.
			cookie.setPath(path);
			if (domain != null)
			{
				cookie.setDomain(domain);
			}
			cookie.setMaxAge(ages);
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
	
	public static boolean writeCookieBase64(HttpServletResponse response, String name, String value, String domain)
	{
		try
		{
			Cookie cookie = new Cookie(name, URLEncoder.encode(Base64.encode(value), "utf-8"));
			if (domain != null)
			{
				cookie.setDomain(domain);
			}
			
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
	
	public static boolean writeCookieBase64(HttpServletResponse response, String name, String value, String domain, String path)
	{
		try
		{
			// Same as the six-argument Base64 writer without a max age, but path is applied only
			// when it is non-null.
			Cookie cookie = new Cookie(name, URLEncoder.encode(Base64.encode(value), "utf-8"));
			if (domain != null)
			{
				cookie.setDomain(domain);
			}
			if (path != null)
			{
				cookie.setPath(path);
			}
			
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
	
	/**
	 * Write a Base64-encoded value to cookie
	 */
	public static boolean writeCookieBase64(HttpServletResponse response, String name, String value)
	{
		try
		{
			Cookie cookie = new Cookie(name, URLEncoder.encode(Base64.encode(value), "utf-8"));
			
			response.addCookie(cookie);
			
			return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
}
