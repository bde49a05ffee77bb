/*
 * Static helpers shared by the web layer: they read and re-decode request parameters, bind
 * parameters onto new bean instances by reflection, and write bean getters out as XML strings.
 * Status and message helpers store result codes and message keys as request attributes for a later
 * view to render. Login, role and cookie helpers hand off to the user support held by
 * GlobalContext or to VeripCookie. Configuration lookups go through SystemConfig, ConfigManager,
 * VeripRuntimeConfig and VeripGlobalSetting, and counters through CounterManager. Entity queries,
 * deletes and primary-key lookups go through JTrip and static members found by reflection. Many
 * helpers swallow exceptions and fall back to null, a default value or doing nothing, so callers
 * must check results rather than wait for exceptions.
 */
package zt.verip.web.core;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.VeripException;
import zt.verip.commons.ZT;
import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.codec.MD5;
import zt.verip.commons.config.SystemConfig;
import zt.verip.commons.core.ConfigManager;
import zt.verip.commons.core.DataList;
import zt.verip.commons.core.IUserConfig;
import zt.verip.commons.core.IUserSupport;
import zt.verip.commons.core.UserAuthContext;
import zt.verip.commons.core.UserNotLoginException;
import zt.verip.commons.core.UserNotRoleException;
import zt.verip.commons.core.VeripRuntimeConfig;
import zt.verip.commons.core.settings.VeripGlobalSetting;
import zt.verip.commons.util.DTM;
import zt.verip.commons.util.StringHelper;
import zt.verip.commons.util.XML;
import zt.verip.sql.sql.JTrip;
import zt.verip.sql.sql.Table;
import zt.verip.web.core.counter.CounterManager;
import zt.verip.web.core.upload.MultipartRequestWrapper;
import zt.verip.web.core.upload.OMSFile;
import zt.verip.web.jsp.RequestAdapter;
import zt.verip.web.jsp.VeripCookie;
import zt.verip.web.tags.MsgFormat;

/**
 * All members are static and the class is final, so it is used only through calls such as
 * Sys.g(request, name).
 */
public final class Sys
{
	/**
	 * Fixed string constants, most paired as a plain and an "inner" variant for the login, no-role
	 * and tip outcomes.
	 */
	public static final String SYS_FORWARD_LOGIN = "login";
	public static final String SYS_FORWARD_INNERLOGIN = "innerlogin";
	public static final String SYS_FORWARD_NOROLE = "norole";
	public static final String SYS_FORWARD_INNERNOROLE = "innernorole";
	public static final String SYS_FORWARD_TIP = "tip";
	public static final String SYS_FORWARD_INNERTIP = "innertip";
	public static final String SYS_FORWARD_XML = "xml";
	public static final String SYS_INDEX = "index";
	public static final String SYS_INDEX_FACT = "indexfact";

	public static final String SYS_FORWARD_SMALLLOGIN = "smalllogin";

	/**
	 * Stores the three values as the request attributes emodule, eaction and eerror; tip is
	 * autoboxed, so eerror holds an Integer.
	 */
	public static void setTip(HttpServletRequest request, String module, String action, int tip)
	{
		request.setAttribute("emodule", module);
		request.setAttribute("eaction", action);
		request.setAttribute("eerror", tip);
	}

	/**
	 * Builds the XML by string concatenation and numbers the extra values from 1. For example,
	 * set(req, 301, "name") stores <c><code>301</code><extinfo id="1">name</extinfo></c> under
	 * "xml". A null element prints as the text null, and each call replaces any earlier "xml"
	 * attribute.
	 */
	public static void set(HttpServletRequest request, int code, Object ... exs)
	{
		String xml = "<c>";
		xml += "<code>"+code+"</code>";
		if (exs!=null)
		{
			for (int i=0;i<exs.length;i++)
			{
				xml += "<extinfo id=\""+(i+1)+"\">"+exs[i]+"</extinfo>";
			}
		}
		xml += "</c>";
		request.setAttribute("xml", xml);
	}

	/**
	 * Every status helper below calls this one, so they all produce the same shape; setNorole, for
	 * example, stores <c><code>405</code></c> under "xml".
	 */
	public static void setCode(HttpServletRequest request, int code)
	{
		String xml = "<c>";
		xml += "<code>"+code+"</code>";
		xml += "</c>";
		request.setAttribute("xml", xml);
	}

	public static void setOK(HttpServletRequest request)
	{
		setCode(request,200);
	}

	public static void setVerifyError(HttpServletRequest request)
	{
		setCode(request,301);
	}

	public static void setFail(HttpServletRequest request)
	{
		setCode(request,400);
	}

	public static void setNorole(HttpServletRequest request)
	{
		setCode(request,405);
	}

	public static void setNoLogin(HttpServletRequest request)
	{
		setCode(request,401);
	}

	public static void setNotFount(HttpServletRequest request)
	{
		setCode(request,404);
	}

	/**
	 * Unlike setCode, this writes the bare number inside <c> with no <code> element, so 200 gives
	 * <c>200</c>. It uses the same "xml" attribute, so whichever call runs last wins.
	 */
	public static void setXML(HttpServletRequest request, int code)
	{
		request.setAttribute("xml", "<c>"+code+"</c>");
	}

	public final static String getSystemConfigValue(String key)
	{
		return SystemConfig.getInstance().getPropertyValue(key);
	}

	/**
	 * Passes def through to SystemConfig.getInt; the one-argument overload below uses 0 as the
	 * default.
	 */
	public final static int getSystemConfigInt(String key, int def)
	{
		return SystemConfig.getInstance().getInt(key, def);
	}

	public final static int getSystemConfigInt(String key)
	{
		return SystemConfig.getInstance().getInt(key, 0);
	}

	/**
	 * Doubles every single quote, so O'Neil becomes O''Neil. Null stays null here, whereas sqltext
	 * returns "" for null.
	 */
	public static String rp(String s)
	{
		if (s == null)
			return null;
		return StringHelper.$replace(s, "'", "''");
	}

	/**
	 * Same lookup as getSystemConfigValue: it reads SystemConfig, not the runtime config that get
	 * reads.
	 */
	public static String SC(String key)
	{
		return SystemConfig.getInstance().getPropertyValue(key);
	}

	/**
	 * Reads VeripRuntimeConfig, a different source from SC and the getSys family, so the same key
	 * can give different values.
	 */
	public static String get(String key)
	{
		return VeripRuntimeConfig.getInstance().getValue(key);
	}

	public static String msg(String key)
	{
		return MsgFormat.format(key);
	}

	public static String msg(HttpServletRequest request, String key)
	{
		return MsgFormat.format(request,key);
	}

	/**
	 * Applies unicode2Ascii to the raw parameter without any charset re-decoding; vg below runs
	 * the value through g first.
	 */
	public static String v(HttpServletRequest request, String name)
	{
		return unicode2Ascii(request.getParameter(name));
	}

	public static String vg(HttpServletRequest request, String name)
	{
		return unicode2Ascii(g(request, name));
	}

	public static String gt(HttpServletRequest request, String name)
	{
		return gt(request, name, "utf-8");
	}

	/**
	 * Always re-decodes: it turns the value back into bytes with the URI charset and reads those
	 * bytes as charset. If the container decoded UTF-8 bytes as ISO-8859-1, this recovers the
	 * intended characters. An unknown charset name falls back to the value unchanged.
	 */
	public static String gt(HttpServletRequest request, String name, String charset)
	{
		String v = request.getParameter(name);
		if (v == null)
			return null;
		try
		{
			return new String(v.getBytes(getUriCharset()), charset);
		}
		catch (Exception ex)
		{
			return v;
		}
	}

	/**
	 * Defaults the target charset to utf-8; see the three-argument form for when re-decoding
	 * happens.
	 */
	public static String g(HttpServletRequest request, String name)
	{
		return g(request, name, "utf-8");
	}

	/**
	 * Reads the system setting verip.system.defaulturiencoding and trims it. A missing or blank
	 * value, or any error while reading it, gives iso-8859-1.
	 */
	public static String getUriCharset()
	{
		try
		{
			String c = getSys("verip.system.defaulturiencoding");
			if (c == null || "".equals(c.trim()))
				return "iso-8859-1";

			return c.trim();
		}
		catch (Throwable tx)
		{
			return "iso-8859-1";
		}
	}

	/**
	 * Only non-POST values are re-decoded, because the container has already decoded POST form
	 * bodies and re-decoding them would corrupt them. A GET value goes through the same byte round
	 * trip as gt.
	 */
	public static String g(HttpServletRequest request, String name, String charset)
	{
		String v = request.getParameter(name);
		if (v == null)
			return null;
		try
		{
			if ("post".equalsIgnoreCase(request.getMethod()))
			{
				return v;
			}
			else
			{
				return new String(v.getBytes(getUriCharset()), charset);
			}
		}
		catch (Exception ex)
		{
			return v;
		}
	}

	/**
	 * Works on the whole raw query string, not on a single parameter, and follows the same POST
	 * rule as g.
	 */
	public static String gq(HttpServletRequest request, String charset)
	{
		String v = request.getQueryString();
		if (v == null)
			return null;
		try
		{
			if ("post".equalsIgnoreCase(request.getMethod()))
			{
				return v;
			}
			else
			{
				return new String(v.getBytes(getUriCharset()), charset);
			}
		}
		catch (Exception ex)
		{
			return v;
		}
	}

	public static String gq(HttpServletRequest request)
	{
		return gq(request, "utf-8");
	}

	// Replaces literal \\uXXXX escape sequences with the characters they stand for
	public static String unicode2Ascii(String source)
	{
		// Null in gives null out; a string with no escapes comes back unchanged.
		if (source == null)
			return null;
		// The pattern is compiled on every call. Each match is a literal backslash, the letter u
		// and exactly four hex digits.
		Pattern pattern = Pattern.compile("\\\\u(\\p{XDigit}{4})");
		Matcher matcher = pattern.matcher(source);
		StringBuffer sb = new StringBuffer();
		while (matcher.find())
		{
			// Four hex digits give a value from 0 to FFFF, which always fits in one char; the
			// digits 0041, for example, become A.
			char ch = (char) Integer.parseInt(matcher.group(1), 16);
			matcher.appendReplacement(sb, ch + "");
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Returns null or "" unchanged; otherwise it capitalises only the first letter, so name
	 * becomes getName.
	 */
	public static String getGetter(String name)
	{
		if (name == null || "".equals(name))
			return name;
		return "get" + name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * Same rule with the is prefix, so active becomes isActive.
	 */
	public static String getIS(String name)
	{
		if (name == null || "".equals(name))
			return name;
		return "is" + name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	public static String getSetter(String name)
	{
		if (name == null || "".equals(name))
			return name;
		return "set" + name.substring(0, 1).toUpperCase() + name.substring(1);
	}

	/**
	 * Walks only the fields declared on the runtime class itself; superclass fields are not
	 * visited. Each field needs a public get-prefixed getter and a setter that takes the field's
	 * exact type.
	 */
	public static void setDefaultValue(Object o)
	{
		if (o == null)
			return;

		Class<?> c = o.getClass();
		Field[] fd = c.getDeclaredFields();

		for (Field f : fd)
		{
			try
			{
				String name = f.getName();
				// getMethod throws NoSuchMethodException when an accessor is missing, so the empty
				// catch below skips that field and moves on to the next.
				Method get = c.getMethod(getGetter(name));
				Method set = c.getMethod(getSetter(name), f.getType());

				if (get == null)
					continue;
				if (set == null)
					continue;

				Object fv = get.invoke(o);
				// Only fields whose getter returns null are filled. Wrapper numbers become zero,
				// Date and Calendar become the current time, and other types such as String stay
				// null.
				if (fv == null)
				{
					if (f.getType().isPrimitive())
					{
						set.invoke(o, f.getType().cast(0));
					}
					else if (f.getType() == Long.class)
					{
						set.invoke(o, Long.valueOf(0));
					}
					else if (f.getType() == Integer.class)
					{
						set.invoke(o, Integer.valueOf(0));
					}
					else if (f.getType() == Double.class)
					{
						set.invoke(o, Double.valueOf(0));
					}
					else if (f.getType() == Float.class)
					{
						set.invoke(o, Float.valueOf(0));
					}
					else if (f.getType() == Short.class)
					{
						set.invoke(o, Short.valueOf("0"));
					}
					else if (f.getType() == Date.class)
					{
						set.invoke(o, new Date());
					}
					else if (f.getType() == Calendar.class)
					{
						set.invoke(o, Calendar.getInstance());
					}
				}
			}
			catch (Exception ex)
			{
			}
		}
	}

	/**
	 * Sets v only when the getter currently returns null, so existing values are never
	 * overwritten. The field must be declared on the object's own class, and v must fit the
	 * setter's parameter type; otherwise the call fails silently.
	 */
	public static void setDefaultValue(Object o, String name, Object v)
	{
		if (o == null)
			return;

		Class<?> c = o.getClass();

		try
		{
			Field f = c.getDeclaredField(name);

			if (f == null)
				return;

			Method get = c.getMethod(getGetter(name));
			Method set = c.getMethod(getSetter(name), f.getType());

			if (get == null)
				return;
			if (set == null)
				return;

			Object fv = get.invoke(o);
			if (fv == null)
			{
				set.invoke(o, v);
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Splits the names on commas without trimming, so in "a, b" the second name is " b". It has no
	 * matching getter and is skipped silently.
	 */
	public static void copyFields(Object from, Object to, String fields)
	{
		if (fields == null || "".equals(fields))
			return;
		String[] fs = fields.split(",");
		for (int i = 0; i < fs.length; i++)
		{
			copyField(from, to, fs[i]);
		}
	}

	/**
	 * Takes the names from the declared fields of from's class; to can be any class that has
	 * matching setters.
	 */
	public static void copyFields(Object from, Object to)
	{
		try
		{
			Class<?> c = from.getClass();
			Field[] fs = c.getDeclaredFields();

			for (Field f : fs)
			{
				try
				{
					copyField(from, to, f.getName());
				}
				catch (Exception ex)
				{
				}
			}
		}
		catch (Exception ex)
		{
		}
	}

	/**
	 * Looks up the setter with the getter's exact return type. If getAge returns int, only
	 * setAge(int) matches and setAge(Integer) is not found. Any missing method or failure leaves
	 * the target field unchanged, with no error.
	 */
	public static void copyField(Object from, Object to, String field)
	{
		try
		{
			Method get = from.getClass().getMethod(getter(field), (Class[]) null);
			Object v = get.invoke(from, (Object[]) null);
			
			to.getClass().getMethod(setter(field), get.getReturnType()).invoke(to, v);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Unlike getGetter this has no guard: null throws NullPointerException and "" throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getter(String field)
	{
		return "get" + field.substring(0, 1).toUpperCase() + field.substring(1);
	}

	public static String setter(String field)
	{
		return "set" + field.substring(0, 1).toUpperCase() + field.substring(1);
	}

	static Random rand = new Random();

	/**
	 * Joins the current epoch milliseconds with a rounded random number from 0 to 5000. For
	 * example, 1234567890123 and 42 give "123456789012342". The random part has no padding, so
	 * results can differ in length.
	 */
	public static String genId()
	{
		return "" + System.currentTimeMillis() + "" + Math.round(Math.abs(5000 * Math.random()));
	}

	/**
	 * Wraps any counter failure, checked or not, in a RuntimeException so callers need no throws
	 * clause; the three methods below follow the same pattern.
	 */
	public static String nextid(String name) throws RuntimeException
	{
		try
		{
			return CounterManager.getCounterManager().getCounter(name).getNextId();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Passes width on to the counter's getNextId; what the width does to the formatted id is up to
	 * the counter.
	 */
	public static String nextid(String name, int width) throws RuntimeException
	{
		try
		{
			return CounterManager.getCounterManager().getCounter(name).getNextId(width);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static long next(String name) throws RuntimeException
	{
		try
		{
			return CounterManager.getCounterManager().getCounter(name).nextVal();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	public static int nextint(String name) throws RuntimeException
	{
		try
		{
			return CounterManager.getCounterManager().getCounter(name).nextInt();
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	/**
	 * Any failure gives d: a missing parameter (null), "12abc", and also "3.5", because
	 * Integer.parseInt rejects decimals, whereas the bean binder below truncates 3.5 to 3.
	 */
	public static int getInt(HttpServletRequest request, String name, int d)
	{
		try
		{
			return Integer.parseInt(request.getParameter(name));
		}
		catch (Exception e)
		{
			return d;
		}
	}

	public static int getInt(HttpServletRequest request, String name)
	{
		return getInt(request, name, 0);
	}

	public static long getLong(HttpServletRequest request, String name, long d)
	{
		try
		{
			return Long.parseLong(request.getParameter(name));
		}
		catch (Exception e)
		{
			return d;
		}
	}

	public static long getLong(HttpServletRequest request, String name)
	{
		return getLong(request, name, 0);
	}

	public static float getFloat(HttpServletRequest request, String name, float d)
	{
		try
		{
			return Float.parseFloat(request.getParameter(name));
		}
		catch (Exception e)
		{
			return d;
		}
	}

	/**
	 * Same default-on-failure rule; Double.parseDouble also accepts forms such as "1e3", which
	 * gives 1000.0.
	 */
	public static double getDouble(HttpServletRequest request, String name, double d)
	{
		try
		{
			return Double.parseDouble(request.getParameter(name));
		}
		catch (Exception e)
		{
			return d;
		}
	}

	public static void addObject(String name, Object value, HttpServletRequest request)
	{
		request.setAttribute(name, value);
	}

	/**
	 * Stores message keys, not resolved text: name "save" sets oktitle to "ok.save.title", and so
	 * on for body and menu.
	 */
	public static void setOKMessage(String name, HttpServletRequest request)
	{
		addObject("oktitle", "ok." + name + ".title", request);
		addObject("okbody", "ok." + name + ".body", request);
		addObject("okmenu", "ok." + name + ".menu", request);
	}

	public static void setFailMessage(String name, HttpServletRequest request)
	{
		addObject("failtitle", "fail." + name + ".title", request);
		addObject("failbody", "fail." + name + ".body", request);
		addObject("failmenu", "fail." + name + ".menu", request);
	}

	/**
	 * The code is stored as a string. For example, code 404 with name "user" sets title to
	 * "user.404.title" and msg to "user.404.msg".
	 */
	public static void setXMLTipMessage(int code, String name, HttpServletRequest request)
	{
		addObject("code", code + "", request);
		addObject("title", name + "." + code + ".title", request);
		addObject("msg", name + "." + code + ".msg", request);
	}

	/**
	 * Same quote doubling as rp, except that null gives "" here instead of null.
	 */
	public static String sqltext(String userName)
	{
		if (userName == null)
			return "";
		return zt.verip.commons.util.StringHelper.$replace(userName, "'", "''");
	}

	/**
	 * Any exception while reading or parsing gives defaultDate; the overloads below use the
	 * current time or null.
	 */
	public static java.util.Date d(HttpServletRequest request, String name, Date defaultDate)
	{
		try
		{
			String date = request.getParameter(name);
			return DTM.string2Date(date);
		}
		catch (Exception e)
		{
			return defaultDate;
		}
	}

	public static java.util.Date d(HttpServletRequest request, String name)
	{
		return d(request, name, new Date());
	}

	public static java.util.Date dnull(HttpServletRequest request, String name)
	{
		return d(request, name, null);
	}

	/**
	 * Page number read from "p", defaulting to 1 when missing or not an integer.
	 */
	public static int p(HttpServletRequest request)
	{
		return getInt(request, "p", 1);
	}

	public static int p(HttpServletRequest request, String name)
	{
		return getInt(request, name, 1);
	}

	/**
	 * Page size helpers: the ps variants default to 20, ps30 to 30 and ps50 to 50 rows.
	 */
	public static int ps(HttpServletRequest request)
	{
		return getInt(request, "ps", 20);
	}

	public static int ps(HttpServletRequest request, String name)
	{
		return getInt(request, name, 20);
	}

	public static int ps30(HttpServletRequest request)
	{
		return getInt(request, "ps", 30);
	}

	public static int ps30(HttpServletRequest request, String name)
	{
		return getInt(request, name, 30);
	}

	public static int ps50(HttpServletRequest request)
	{
		return getInt(request, "ps", 50);
	}

	public static int ps50(HttpServletRequest request, String name)
	{
		return getInt(request, name, 50);
	}

	/**
	 * An empty prefix means the request parameter names are the plain property names.
	 */
	public static <T> T mapping(HttpServletRequest request, String key, Class<T> c)
	{
		return mapping(request, "", key, c);
	}

	/**
	 * Returns the bean cached under prefix + key when there is one. Otherwise it builds a new
	 * instance, fills it from request parameters and caches it, so later calls in the same request
	 * get the same object.
	 */
	public static <T> T mapping(HttpServletRequest request, String prefix, String key, Class<T> c)
	{
		if (prefix == null)
			prefix = "";

		String mapkey = prefix + key;
		T o = null;

		try
		{
			// The cast is unchecked because of type erasure, so an attribute of another type under
			// the same key is returned as it is and fails only at the caller's assignment.
			o = (T) request.getAttribute(mapkey);
		}
		catch (Exception e)
		{
			o = null;
		}

		if (o == null)
		{
			try
			{
				// Needs an accessible no-argument constructor. If construction fails, o stays
				// null, null is returned and nothing is cached.
				o = c.newInstance();

				// getMethods includes inherited public setters, so superclass properties are bound
				// too.
				Method[] ms = c.getMethods();

				for (int i = 0; i < ms.length; i++)
				{
					Method m = ms[i];

					if (m.getName().startsWith("set"))
					{
						if (m.getParameterTypes().length == 1)
						{
							// The parameter name is the prefix plus the setter name without set,
							// with the first letter lowercased. With prefix "u.", setUserName
							// reads the parameter "u.userName".
							Object[] args = new Object[] { getValueWithPrefix(prefix, m.getName().substring(3), m.getParameterTypes()[0], request) };
							try
							{
								// A missing numeric parameter gives null, and passing null to a
								// primitive setter throws; that is swallowed here, so the field
								// keeps its constructor value.
								m.invoke(o, args);
							}
							catch (Exception e)
							{
							}
						}
					}
				}

				// Caching here is what makes repeated mapping calls with the same key cheap and
				// consistent within one request.
				request.setAttribute(mapkey, o);
			}
			catch (Exception e)
			{
			}
		}

		return o;
	}

	public static <T> T mappingx(HttpServletRequest request, String key, Class<T> c)
	{
		return mappingx(request, "", key, c);
	}

	/**
	 * Same flow as mapping, but values come from getValuexWithPrefix. That reads strings through v
	 * and does not bind uploaded files.
	 */
	public static <T> T mappingx(HttpServletRequest request, String prefix, String key, Class<T> c)
	{
		if (prefix == null)
			prefix = "";

		// The prefix is trimmed before it forms the cache key, which mapping does not do, so " a."
		// and "a." share one entry here.
		prefix = prefix.trim();

		String mapkey = prefix + key;
		T o = null;

		try
		{
			o = (T) request.getAttribute(mapkey);
		}
		catch (Exception e)
		{
			o = null;
		}

		if (o == null)
		{
			try
			{
				o = c.newInstance();

				Method[] ms = c.getMethods();

				for (int i = 0; i < ms.length; i++)
				{
					Method m = ms[i];

					if (m.getName().startsWith("set"))
					{
						if (m.getParameterTypes().length == 1)
						{
							Object[] args = new Object[] { getValuexWithPrefix(prefix, m.getName().substring(3), m.getParameterTypes()[0], request) };
							try
							{
								m.invoke(o, args);
							}
							catch (Exception e)
							{
							}
						}
					}
				}

				request.setAttribute(mapkey, o);
			}
			catch (Exception e)
			{
			}
		}

		return o;
	}

	/**
	 * Lowercases only the first character, turning a setter suffix such as UserName into userName;
	 * null and "" are returned unchanged.
	 */
	private static String tof(String s)
	{
		if (s == null || s.length() < 1)
			return s;
		return s.substring(0, 1).toLowerCase() + s.substring(1);
	}

	/**
	 * An empty role list, or no registered user support, grants access; otherwise the request is
	 * wrapped in a WebRequestUserAuthContext and checked.
	 */
	public static boolean hasRole(HttpServletRequest request, String roles)
	{
		if (roles == null || "".equals(roles))
			return true;
		
		if (GlobalContext.getInstance().getUserSupport() == null)
			return true;
		
		return GlobalContext.getInstance().getUserSupport().hasRoles(new WebRequestUserAuthContext(request), roles);
	}
	
	public static boolean hasRole(UserAuthContext ctx, String roles)
	{
		if (roles == null || "".equals(roles))
			return true;
		
		if (GlobalContext.getInstance().getUserSupport() == null)
			return true;
		
		return GlobalContext.getInstance().getUserSupport().hasRoles(ctx, roles);
	}

	/**
	 * Without registered user support every request counts as logged in.
	 */
	public static boolean isLogin(HttpServletRequest request)
	{
		if (GlobalContext.getInstance().getUserSupport() == null)
			return true;
		return GlobalContext.getInstance().getUserSupport().isLogin(new WebRequestUserAuthContext(request));
	}

	/**
	 * Returns quietly under the same conditions that make hasRole return true; otherwise the user
	 * support decides whether to throw.
	 */
	public static void checkRole(HttpServletRequest request, String roles) throws UserNotLoginException, UserNotRoleException
	{
		if (roles == null || "".equals(roles))
			return;
		
		if (GlobalContext.getInstance().getUserSupport() == null)
			return;
		GlobalContext.getInstance().getUserSupport().checkRoles(new WebRequestUserAuthContext(request), roles);
	}

	public static void checkLogin(HttpServletRequest request) throws UserNotLoginException
	{
		if (GlobalContext.getInstance().getUserSupport() == null)
			return;
		GlobalContext.getInstance().getUserSupport().checkLogin(new WebRequestUserAuthContext(request));
	}

	/**
	 * Returns null when no user support is registered; getLoginUID below is the same call.
	 */
	public static String getLoginUserName(HttpServletRequest request)
	{
		if (GlobalContext.getInstance().getUserSupport() == null)
			return null;
		return GlobalContext.getInstance().getUserSupport().getCurrentLoginUserName(new WebRequestUserAuthContext(request));
	}

	public static String getLoginUID(HttpServletRequest request)
	{
		return getLoginUserName(request);
	}

	public static IUserSupport getUserSupport()
	{
		return GlobalContext.getInstance().getUserSupport();
	}

	public static String getIP(HttpServletRequest request)
	{
		String ip = request.getRemoteAddr();
		String fw = request.getHeader("x-forwarded-for");
		String xr = request.getHeader("X-Real-IP");
		if (fw != null && !"".equals(fw))
		{
			ip = fw;
		}
		else
		{
			if (xr != null && !"".equals(xr))
			{
				ip = xr;
			}
		}
		return ip;
	}

	public static String getIPAll(HttpServletRequest request)
	{
		String ip = request.getRemoteAddr();
		String fw = request.getHeader("x-forwarded-for");
		String xr = request.getHeader("X-Real-IP");
		if (fw != null && !"".equals(fw))
		{
			ip += "," + fw;
		}
		else
		{
			if (xr != null && !"".equals(xr))
			{
				ip += "," + xr;
			}
		}
		return ip;
	}

	protected static Object getValuex(String field, Class<?> c, HttpServletRequest request)
	{
		return getValuexWithPrefix("", field, c, request);
	}

	/**
	 * Turns one request parameter into a value of type c. Any exception outside the per-element
	 * date loops makes the result null, and types not listed here also give null.
	 */
	private static Object getValuexWithPrefix(String prefix, String field, Class<?> c, HttpServletRequest request)
	{
		Object o = null;
		// The field name comes from a setter suffix, so its first letter is lowercased before the
		// prefix is added.
		String fn = tof(field);

		if (prefix == null)
			prefix = "";

		prefix = prefix.trim();

		fn = prefix + fn;

		try
		{
			if ("java.lang.String".equals(c.getName()))
			{
				// Strings go through v, which expands escapes but does no charset re-decoding.
				o = v(request, fn);
			}
			else if ("int".equals(c.getName()) || "java.lang.Integer".equals(c.getName()))
			{
				// Parsing through Double lets decimal and exponent forms through: "3.9" gives 3
				// and "1e3" gives 1000. A missing parameter throws inside Double.valueOf, which
				// makes the result null.
				o = Double.valueOf(request.getParameter(fn)).intValue();
			}
			else if ("short".equals(c.getName()) || "java.lang.Short".equals(c.getName()))
			{
				o = Double.valueOf(request.getParameter(fn)).shortValue();
			}
			else if ("boolean".equals(c.getName()) || "java.lang.Boolean".equals(c.getName()))
			{
				// Boolean.valueOf never fails: "TRUE" in any case gives true, and anything else,
				// including a missing parameter, gives false, never null.
				o = Boolean.valueOf(vg(request, fn));
			}
			else if ("long".equals(c.getName()) || "java.lang.Long".equals(c.getName()))
			{
				o = Double.valueOf(request.getParameter(fn)).longValue();
			}
			else if ("float".equals(c.getName()) || "java.lang.Float".equals(c.getName()))
			{
				o = Float.valueOf(request.getParameter(fn));
			}
			else if ("double".equals(c.getName()) || "java.lang.Double".equals(c.getName()))
			{
				o = Double.valueOf(request.getParameter(fn));
			}
			else if ("short".equals(c.getName()) || "java.lang.Short".equals(c.getName()))
			{
				o = Double.valueOf(request.getParameter(fn)).shortValue();
			}
			else if ("java.util.Date".equals(c.getName()))
			{
				o = DTM.string2Date(request.getParameter(fn));
			}
			else if ("java.util.Calendar".equals(c.getName()))
			{
				o = DTM.string2Cal(request.getParameter(fn));
			}
			else if ("java.math.BigDecimal".equals(c.getName()))
			{
				// BigDecimal keeps the exact decimal text, with no double rounding.
				o = new BigDecimal(request.getParameter(fn));
			}
			else if ("[Ljava.lang.String;".equals(c.getName()))
			{
				o = request.getParameterValues(fn);
			}
			else if (c.getName().startsWith("["))
			{
				// No parameter values at all leave o null rather than giving an empty array.
				String[] s = request.getParameterValues(fn);
				if (s != null)
				{
					if ("[I".equals(c.getName()))
					{
						int[] a = new int[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Integer.valueOf((new Double(s[i])).intValue());
						o = a;
					}
					else if ("[Ljava.lang.Integer;".equals(c.getName()))
					{
						Integer[] a = new Integer[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = (new Double(s[i])).intValue();
						o = a;
					}
					else if ("[J".equals(c.getName()))
					{
						long[] a = new long[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Long.valueOf((new Double(s[i])).longValue());
						o = a;
					}
					else if ("[Ljava.lang.Long;".equals(c.getName()))
					{
						Long[] a = new Long[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = (new Double(s[i])).longValue();
						o = a;
					}
					else if ("[F".equals(c.getName()))
					{
						float[] a = new float[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Float.valueOf(s[i]);
						o = a;
					}
					else if ("[Ljava.lang.Float;".equals(c.getName()))
					{
						Float[] a = new Float[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Float.valueOf(s[i]);
						o = a;
					}
					else if ("[D".equals(c.getName()))
					{
						double[] a = new double[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Double.valueOf(s[i]);
						o = a;
					}
					else if ("[Ljava.lang.Double;".equals(c.getName()))
					{
						Double[] a = new Double[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Double.valueOf(s[i]);
						o = a;
					}
					else if ("[S".equals(c.getName()))
					{
						short[] a = new short[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Short.valueOf((new Double(s[i])).shortValue());
						o = a;
					}
					else if ("[Ljava.lang.Short;".equals(c.getName()))
					{
						Short[] a = new Short[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = (new Double(s[i])).shortValue();
						o = a;
					}
					else if ("[Ljava.util.Date;".equals(c.getName()))
					{
						Date[] a = new Date[s.length];
						for (int i = 0; i < s.length; i++)
						{
							try
							{
								a[i] = DTM.string2Date(s[i]);
							}
							catch (Exception e)
							{
							}
						}
						o = a;
					}
					else if ("[Ljava.util.Calendar;".equals(c.getName()))
					{
						Calendar[] a = new Calendar[s.length];
						for (int i = 0; i < s.length; i++)
						{
							try
							{
								a[i] = DTM.string2Cal(s[i]);
							}
							catch (Exception e)
							{
							}
						}
						o = a;
					}
				}
			}
		}
		catch (Exception e)
		{
			o = null;
		}

		return o;
	}

	/**
	 * Same element conversion as getValuex, but strings come through RequestAdapter and uploaded
	 * files can be bound.
	 */
	protected static Object getValue(String field, Class<?> c, HttpServletRequest request)
	{
		return getValueWithPrefix("", field, c, request);
	}

	private static Object getValueWithPrefix(String prefix, String field, Class<?> c, HttpServletRequest request)
	{
		Object o = null;
		String fn = tof(field);

		if (prefix == null)
			prefix = "";

		prefix = prefix.trim();

		fn = prefix + fn;

		try
		{
			if ("java.lang.String".equals(c.getName()))
			{
				// Strings are read through RequestAdapter.get instead of v.
				o = RequestAdapter.get(fn, request);
			}
			else if ("int".equals(c.getName()) || "java.lang.Integer".equals(c.getName()))
			{
				o = Double.valueOf(request.getParameter(fn)).intValue();
			}
			else if ("short".equals(c.getName()) || "java.lang.Short".equals(c.getName()))
			{
				o = Double.valueOf(request.getParameter(fn)).shortValue();
			}
			else if ("boolean".equals(c.getName()) || "java.lang.Boolean".equals(c.getName()))
			{
				o = Boolean.valueOf(vg(request, fn));
			}
			else if ("long".equals(c.getName()) || "java.lang.Long".equals(c.getName()))
			{
				o = Double.valueOf(request.getParameter(fn)).longValue();
			}
			else if ("float".equals(c.getName()) || "java.lang.Float".equals(c.getName()))
			{
				o = Float.valueOf(request.getParameter(fn));
			}
			else if ("double".equals(c.getName()) || "java.lang.Double".equals(c.getName()))
			{
				o = Double.valueOf(request.getParameter(fn));
			}
			else if ("short".equals(c.getName()) || "java.lang.Short".equals(c.getName()))
			{
				o = Double.valueOf(request.getParameter(fn)).shortValue();
			}
			else if ("java.util.Date".equals(c.getName()))
			{
				o = DTM.string2Date(request.getParameter(fn));
			}
			else if ("java.util.Calendar".equals(c.getName()))
			{
				o = DTM.string2Cal(request.getParameter(fn));
			}
			else if ("java.math.BigDecimal".equals(c.getName()))
			{
				o = new BigDecimal(request.getParameter(fn));
			}
			else if ("[Ljava.lang.String;".equals(c.getName()))
			{
				o = request.getParameterValues(fn);
			}
			else if ("java.io.File".equals(c.getName()))
			{
				// File properties are bound only when the request is a MultipartRequestWrapper; a
				// plain request leaves them null.
				if (request instanceof MultipartRequestWrapper)
				{
					MultipartRequestWrapper mr = (MultipartRequestWrapper) request;
					o = mr.getFile(fn);
				}
				else
				{
					o = null;
				}
			}
			else if (OMSFile.class.getName().equals(c.getName()))
			{
				if (request instanceof MultipartRequestWrapper)
				{
					MultipartRequestWrapper mr = (MultipartRequestWrapper) request;
					// Builds an OMSFile from the multipart request and the prefixed field name; as
					// with File, a plain request gives null.
					o = new OMSFile(mr, fn);
				}
				else
				{
					o = null;
				}
			}
			else if ("[Ljava.io.File;".equals(c.getName()))
			{
				if (request instanceof MultipartRequestWrapper)
				{
					MultipartRequestWrapper mr = (MultipartRequestWrapper) request;
					o = mr.getFiles(fn);
				}
				else
				{
					o = null;
				}
			}
			else if (c.getName().startsWith("["))
			{
				String[] s = request.getParameterValues(fn);
				if (s != null)
				{
					if ("[I".equals(c.getName()))
					{
						int[] a = new int[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Integer.valueOf((new Double(s[i])).intValue());
						o = a;
					}
					else if ("[Ljava.lang.Integer;".equals(c.getName()))
					{
						Integer[] a = new Integer[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = (new Double(s[i])).intValue();
						o = a;
					}
					else if ("[J".equals(c.getName()))
					{
						long[] a = new long[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Long.valueOf((new Double(s[i])).longValue());
						o = a;
					}
					else if ("[Ljava.lang.Long;".equals(c.getName()))
					{
						Long[] a = new Long[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = (new Double(s[i])).longValue();
						o = a;
					}
					else if ("[F".equals(c.getName()))
					{
						float[] a = new float[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Float.valueOf(s[i]);
						o = a;
					}
					else if ("[Ljava.lang.Float;".equals(c.getName()))
					{
						Float[] a = new Float[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Float.valueOf(s[i]);
						o = a;
					}
					else if ("[D".equals(c.getName()))
					{
						double[] a = new double[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Double.valueOf(s[i]);
						o = a;
					}
					else if ("[Ljava.lang.Double;".equals(c.getName()))
					{
						Double[] a = new Double[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Double.valueOf(s[i]);
						o = a;
					}
					else if ("[S".equals(c.getName()))
					{
						short[] a = new short[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = Short.valueOf((new Double(s[i])).shortValue());
						o = a;
					}
					else if ("[Ljava.lang.Short;".equals(c.getName()))
					{
						Short[] a = new Short[s.length];
						for (int i = 0; i < s.length; i++)
							a[i] = (new Double(s[i])).shortValue();
						o = a;
					}
					else if ("[Ljava.util.Date;".equals(c.getName()))
					{
						Date[] a = new Date[s.length];
						for (int i = 0; i < s.length; i++)
						{
							try
							{
								a[i] = DTM.string2Date(s[i]);
							}
							catch (Exception e)
							{
							}
						}
						o = a;
					}
					else if ("[Ljava.util.Calendar;".equals(c.getName()))
					{
						Calendar[] a = new Calendar[s.length];
						for (int i = 0; i < s.length; i++)
						{
							try
							{
								a[i] = DTM.string2Cal(s[i]);
							}
							catch (Exception e)
							{
							}
						}
						o = a;
					}
				}
			}
		}
		catch (Exception e)
		{
			o = null;
		}

		return o;
	}

	/**
	 * Uses the class's simple name as the cache key, so User is cached under "User" and, with
	 * prefix "a.", under "a.User".
	 */
	public static <T> T mapping(HttpServletRequest request, Class<T> c)
	{
		return mapping(request, c.getSimpleName(), c);

	}

	public static <T> T mapping(HttpServletRequest request, Class<T> c, String prefix)
	{
		return mapping(request, prefix, c.getSimpleName(), c);
	}

	public static <T> T mappingx(HttpServletRequest request, Class<T> c)
	{
		return mappingx(request, c.getSimpleName(), c);

	}

	public static <T> T mappingx(HttpServletRequest request, Class<T> c, String prefix)
	{
		return mappingx(request, prefix, c.getSimpleName(), c);
	}

	/**
	 * Captures the full stack trace, causes included, into memory with the platform default
	 * charset; any failure while doing so gives null.
	 */
	public static String printExceptionToString(Throwable t)
	{
		try
		{
			ByteArrayOutputStream byo = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream(byo);
			t.printStackTrace(ps);
			return byo.toString();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	/**
	 * Writes an <entity name="SimpleName"> element with one <data name="property"> child per
	 * property. Only the given fields are written, or, with none given, every field declared on
	 * the runtime class; a field without a get getter is skipped.
	 */
	public static String toXML(Object o, String ... fields)
	{
		if (o == null)
			return "";

		String s = "<entity name=\"";
		s += o.getClass().getSimpleName() + "\">";
		try
		{
			if (fields != null && fields.length > 0)
			{
				for (String m : fields)
				{
					String name = m;
					try
					{
						// The getter name is built inline the same way as getter, so an empty
						// field name throws and is skipped by the catch.
						Method mt = o.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
						if (mt == null)
							continue;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							// Date and Calendar values go through DTM.dateFormat with this fixed
							// pattern; every other value uses its toString.
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else
						{
							v = p + "";
						}

						// Values pass through XML.es before they are inserted, while the property
						// name goes in as it is.
						s += "<data name=\"" + name + "\">" + XML.es(v) + "</data>";
					}
					catch (Exception ex)
					{
					}
				}
			}
			else
			{
				// getDeclaredFields leaves out inherited fields, so superclass properties appear
				// only when they are named in fields.
				Field[] fs = o.getClass().getDeclaredFields();

				for (Field m : fs)
				{
					String name = m.getName();
					try
					{
						Method mt = o.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
						if (mt == null)
							continue;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else
						{
							v = p + "";
						}

						s += "<data name=\"" + name + "\">" + XML.es(v) + "</data>";
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		s += "</entity>";
		return s;
	}


	/**
	 * Like toXML, but with a chosen element name. The name attribute still holds the simple class
	 * name: toXMLNode(user, "row", "id") gives <row name="User"><data name="id">…</data></row>.
	 */
	public static String toXMLNode(Object o, String tag, String ... fields)
	{
		if (o == null)
			return "";

		if (tag == null || "".equals(tag))
			tag = o.getClass().getSimpleName();

		String s = "<"+tag+" name=\"";
		s += o.getClass().getSimpleName() + "\">";
		
		try
		{
			if (fields != null && fields.length > 0)
			{
				for (String m : fields)
				{
					String name = m;
					try
					{
						Method mt = o.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
						if (mt == null)
							continue;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else
						{
							v = p + "";
						}

						s += "<data name=\"" + name + "\">" + XML.es(v) + "</data>";
					}
					catch (Exception ex)
					{
					}
				}
			}
			else
			{
				Field[] fs = o.getClass().getDeclaredFields();

				for (Field m : fs)
				{
					String name = m.getName();
					try
					{
						Method mt = o.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
						if (mt == null)
							continue;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else
						{
							v = p + "";
						}

						s += "<data name=\"" + name + "\">" + XML.es(v) + "</data>";
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		s += "</"+tag+">";
		return s;
	}
	
	/**
	 * includes is a comma list of property names; when it is empty, every declared field is used.
	 * excludes is applied in both cases, so a name in both lists is left out.
	 */
	public static String toXMLNodeFields(Object o, String tag,String includes,String excludes)
	{
		if (o == null)
			return "";

		if (tag == null || "".equals(tag))
			tag = o.getClass().getSimpleName();

		String s = "<"+tag+" name=\"";
		s += o.getClass().getSimpleName() + "\">";
		
		try
		{
			HashSet<String> excs=null;
			if (excludes!=null && !"".equals(excludes))
			{
				excs = DataList.split(excludes, ",").asHashSet();
			}

			if ((includes!=null && !"".equals(includes)))
			{
				// No trimming is done, so "id, name" looks up " name", and that property is
				// skipped because the getter lookup fails.
				String[] fields = includes.split(",");
				
				for (String m : fields)
				{
					String name = m;
					try
					{
						if (excs!=null && excs.contains(name))
							continue;
						
						Method mt = o.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
						if (mt == null)
							continue;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else
						{
							v = p + "";
						}

						s += "<data name=\"" + name + "\">" + XML.es(v) + "</data>";
					}
					catch (Exception ex)
					{
					}
				}
			}
			else
			{
				Field[] fs = o.getClass().getDeclaredFields();

				for (Field m : fs)
				{
					String name = m.getName();
					try
					{
						if (excs!=null && excs.contains(name))
							continue;
						
						Method mt = o.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
						if (mt == null)
							continue;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else
						{
							v = p + "";
						}

						s += "<data name=\"" + name + "\">" + XML.es(v) + "</data>";
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		s += "</"+tag+">";
		return s;
	}	
	
	// Nested bean values are written as child nodes, down to the given level
	public static String toXMLNode(Object o, String tag,int level,String ... fields)
	{
		// level limits nesting. At level 1 a nested bean calls itself with level 0 and adds
		// nothing, so only scalar properties of the top object appear.
		if (o == null || level<=0)
			return "";

		if (tag == null || "".equals(tag))
			tag = o.getClass().getSimpleName();

		String s = "<"+tag+" name=\"";
		s += o.getClass().getSimpleName() + "\">";
		
		try
		{
			if (fields != null && fields.length > 0)
			{
				for (String m : fields)
				{
					String name = m;
					try
					{
						Method mt = o.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
						if (mt == null)
							continue;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else if (p instanceof String || p instanceof StringBuffer || p instanceof Number || p instanceof Class || mt.getReturnType().isPrimitive())
						{						
							v = p + "";							
						}
						else
						{
							// A bean-valued property becomes a child element named after the
							// property: address on a User at level 2 gives <address
							// name="Address">…</address> inside the user element.
							s+=toXMLNode(p, name, level-1) ;
							continue ;
						}

						s += "<data name=\"" + name + "\">" + XML.es(v) + "</data>";
					}
					catch (Exception ex)
					{
					}
				}
			}
			else
			{
				// With no field list, every public getter is visited, including inherited ones.
				// Because of getClass there is always a "class" data entry, and the order follows
				// getMethods.
				Method[] ms = o.getClass().getMethods();

				for (Method m1 : ms)
				{
					try
					{
						String name = m1.getName();
						
						// A method named just get has no property name and is skipped.
						if (!(name.startsWith("get") && name.length()>3))						
							continue;
							
						name = name.substring(3);
						name = name.substring(0, 1).toLowerCase() + name.substring(1);
												
						Method mt = m1;
						// Getters that take parameters throw when invoked with no arguments and
						// are skipped by the catch.
						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else if (p instanceof String || p instanceof StringBuffer || p instanceof Number || p instanceof Class || mt.getReturnType().isPrimitive())
						{						
							v = p + "";							
						}
						else
						{													
							s+=toXMLNode(p, name, level-1) ;
							continue ;
						}

						s += "<data name=\"" + name + "\">" + XML.es(v) + "</data>";
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		s += "</"+tag+">";
		return s;
	}
	
	/**
	 * Same as the levelled toXMLNode, plus a set of property names to leave out. forbids must not
	 * be null, since it is checked for every property.
	 */
	public static String toXMLNodeEx(Object o, String tag,int level ,HashSet<String> forbids,String ... fields)
	{
		if (o == null || level<=0)
			return "";

		if (tag == null || "".equals(tag))
			tag = o.getClass().getSimpleName();

		String s = "<"+tag+" name=\"";
		s += o.getClass().getSimpleName() + "\">";
		
		try
		{
			if (fields != null && fields.length > 0)
			{
				for (String m : fields)
				{
					String name = m;
					// The forbidden check runs before the inner try, so a null forbids aborts the
					// rest of the list through the outer catch.
					if (forbids.contains(name))
						continue;
					
					try
					{
						Method mt = o.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
						if (mt == null)
							continue;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else if (p instanceof String || p instanceof StringBuffer || p instanceof Number || p instanceof Class || mt.getReturnType().isPrimitive())
						{						
							v = p + "";							
						}
						else
						{
							// The same forbids set is passed down, so a forbidden name is left out
							// at every nesting depth.
							s+=toXMLNodeEx(p, name, level-1,forbids) ;
							continue ;
						}

						s += "<data name=\"" + name + "\">" + XML.es(v) + "</data>";
					}
					catch (Exception ex)
					{
					}
				}
			}
			else
			{
				Method[] ms = o.getClass().getMethods();

				for (Method m1 : ms)
				{
					try
					{
						String name = m1.getName();
						
						if (!(name.startsWith("get") && name.length()>3))						
							continue;
							
						name = name.substring(3);
						name = name.substring(0, 1).toLowerCase() + name.substring(1);
						
						if (forbids.contains(name))
							continue;
						
						Method mt = m1;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else if (p instanceof String || p instanceof StringBuffer || p instanceof Number || p instanceof Class || mt.getReturnType().isPrimitive())
						{						
							v = p + "";							
						}
						else
						{													
							s+=toXMLNodeEx(p, name, level-1,forbids) ;
							continue ;
						}

						s += "<data name=\"" + name + "\">" + XML.es(v) + "</data>";
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		s += "</"+tag+">";
		return s;
	}

	/**
	 * Writes the properties as attributes of one self-closing element, each formatted by XML.p,
	 * instead of as child elements.
	 */
	public static String toXMLTag(Object o, String tag, String ... fields)
	{
		if (o == null)
			return "";

		if (tag == null || "".equals(tag))
			tag = o.getClass().getSimpleName();

		String s = "<"+tag+"";
		try
		{
			if (fields != null && fields.length > 0)
			{
				for (String m : fields)
				{
					String name = m;
					try
					{
						Method mt = o.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
						if (mt == null)
							continue;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else
						{
							v = p + "";
						}

						s += XML.p(name, v);
					}
					catch (Exception ex)
					{
					}
				}
			}
			else
			{
				Field[] fs = o.getClass().getDeclaredFields();

				for (Field m : fs)
				{
					
					String name = m.getName();
					try
					{
						Method mt = o.getClass().getMethod("get" + name.substring(0, 1).toUpperCase() + name.substring(1));
						if (mt == null)
							continue;

						Object p = mt.invoke(o);
						String v = "";
						if (p == null)
						{
							v = "";
						}
						else if (p instanceof Date)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Date) p);
						}
						else if (p instanceof Calendar)
						{
							v = DTM.dateFormat("yyyy-mm-dd HH:MM:SS", (Calendar) p);
						}
						else
						{
							v = p + "";
						}

						s += XML.p(name, v);
					}
					catch (Exception ex)
					{
					}
				}
			}
		}
		catch (Exception ex)
		{
		}
		
		s += "/>";
		return s;
	}


	/**
	 * Sets status 400, the full stack trace, the exception message, and both the resolved and raw
	 * forms of the key "operr.<name>.message". t must not be null.
	 */
	public static void setError(HttpServletRequest request, Throwable t, String name)
	{
		request.setAttribute("statuscode", 400);
		request.setAttribute("errorstring", printExceptionToString(t));
		request.setAttribute("errormsg", t.getMessage());
		
		request.setAttribute("message", MsgFormat.format("operr." + name + ".message"));
		request.setAttribute("messageraw", "operr." + name + ".message");
	}

	/**
	 * Same attributes as above but with empty error strings, for failures that have no exception.
	 */
	public static void setError(HttpServletRequest request,String name)
	{
		request.setAttribute("statuscode", 400);
		request.setAttribute("errorstring", "" );
		request.setAttribute("errormsg", "");

		request.setAttribute("message", MsgFormat.format("operr." + name + ".message"));
		request.setAttribute("messageraw", "operr." + name + ".message");
	}

	/**
	 * Success counterpart: status 200 and the message key "opok.<name>.message", resolved and raw.
	 */
	public static void setOK(HttpServletRequest request,String name)
	{
		request.setAttribute("statuscode", 200);		

		request.setAttribute("message", MsgFormat.format("opok." + name + ".message"));
		request.setAttribute("messageraw", "opok." + name + ".message");
	}

	public static IUserConfig getSys()
	{
		return ConfigManager.getInstance().getSysconfig();
	}

	/**
	 * Reads ConfigManager's system config, a different source from SystemConfig behind SC; the int
	 * and long variants below default to 0 when no default is given.
	 */
	public static String getSys(String name)
	{
		return ConfigManager.getInstance().getSysconfig().get(name);
	}

	public static int getSysInt(String name, int def)
	{
		return ConfigManager.getInstance().getSysconfig().getInt(name, def);
	}

	public static int getSysInt(String name)
	{
		return ConfigManager.getInstance().getSysconfig().getInt(name, 0);
	}

	public static long getSysLong(String name, long def)
	{
		return ConfigManager.getInstance().getSysconfig().getLong(name, def);
	}

	public static long getSysLong(String name)
	{
		return ConfigManager.getInstance().getSysconfig().getLong(name, 0);
	}

	/**
	 * Per-user configuration from ConfigManager; the value getters below pass def through or use
	 * 0.
	 */
	public static IUserConfig getUsr(String userName)
	{
		return ConfigManager.getInstance().getUserConfig(userName);
	}

	public static String getUsr(String userName, String name)
	{
		return ConfigManager.getInstance().getUserConfig(userName).get(name);
	}

	public static int getUsrInt(String userName, String name, int def)
	{
		return ConfigManager.getInstance().getUserConfig(userName).getInt(name, def);
	}

	public static int getUsrInt(String userName, String name)
	{
		return ConfigManager.getInstance().getUserConfig(userName).getInt(name, 0);
	}

	public static long getUsrLong(String userName, String name, long def)
	{
		return ConfigManager.getInstance().getUserConfig(userName).getLong(name, def);
	}

	public static long getUsrLong(String userName, String name)
	{
		return ConfigManager.getInstance().getUserConfig(userName).getLong(name, 0);
	}

	/**
	 * Master switch for cookie login: only the exact text "true", in any case, turns it on.
	 */
	public static boolean isCookie()
	{
		return "true".equalsIgnoreCase(SC("user.login.allow.cookie"));
	}
	
	/**
	 * Master, slaver and remember each need both the master switch and their own flag set to
	 * "true".
	 */
	public static boolean isCookieMaster()
	{
		return isCookie() && "true".equalsIgnoreCase(SC("user.login.allow.cookie.master"));
	}

	public static boolean isCookieSlaver()
	{
		return isCookie() && "true".equalsIgnoreCase(SC("user.login.allow.cookie.slaver"));
	}

	public static boolean isCookieRemember()
	{
		return isCookie() && "true".equalsIgnoreCase(SC("user.login.allow.cookie.remember"));
	}
	
	/**
	 * A missing or blank configured salt falls back to a fixed built-in constant.
	 */
	public static String getCookieSalt()
	{
		String s=SC("user.login.allow.cookie.salt");
		
		if (s==null || "".equals(s.trim()))
			s="COOKIE_SALT_PLACEHOLDER";
		
		return s;
	}

	/**
	 * The verify value is the MD5 of uid, encoded password and salt joined by underscores; uid u1
	 * with hash abc hashes "u1_abc_" followed by the salt.
	 */
	public static String getCookieVerify(String uid,String encodedPwd)
	{
		String s=""+uid+"_"+encodedPwd+"_"+getCookieSalt();
		s=new MD5().md5String(s);
		return s;
	}
	
	/**
	 * Read on its own; unlike the master, slaver and remember checks it does not require isCookie.
	 */
	public static boolean isCookieVerify()
	{
		return "true".equalsIgnoreCase(SC("user.login.allow.cookie.verify"));
	}	
	
	public static boolean isCookieAllowLocal()
	{
		return "true".equalsIgnoreCase(SC("user.login.allow.cookie.local"));
	}	
	
	// Without a configured domain, the host minus its first label (e.g. ".example.com") is used
	public static String getCookieLoginDomain(VeripRequestContext ctx)
	{
		// A configured domain is used as it is, with no checks.
		String domain=SC("user.login.cookie.domain");
		
		if (domain==null || "".equals(domain))
		{
			try
			{
				String hp = ctx.getRequest().getHeader("host");
				if (hp!=null && !"".equals(hp))
				{
					try
					{
						String[] hps=hp.split(":",2);
						if (hps[0]!=null && !"".equals(hps[0].trim()))
						{
							String h=hps[0];
							int pos=h.indexOf('.');
							// Cutting happens only when a dot appears after position 0.
							// "localhost" has no dot and is returned unchanged, and the dot is
							// kept, so the cookie covers sibling subdomains.
							if (pos>0)
							{
								h=h.substring(pos);
							}
							return h;
						}
					}
					catch (Throwable ex)
					{
						
					}
				}

				// Used when the Host header is missing or its host part is blank; the request
				// URL's host gets the same first-label cut. Any failure leaves domain null.
				URL u = new URL(ctx.getRequest().getRequestURL().toString());
				String h = u.getHost();
				int pos=h.indexOf('.');
				if (pos>0)
				{
					h=h.substring(pos);
				}				
				domain=h;
			}
			catch (Exception ex)
			{
			}
		}
		return domain;
	}	

	public static String getCookieLoginPath(VeripRequestContext ctx)
	{
		// Defaults to "/" so the login cookies cover the whole site.
		String path=SC("user.login.cookie.path");
		
		if (path==null || "".equals(path))
		{
			path="/";
		}
		return path;
	}	
	
	/**
	 * Writes the uid cookie and its verify hash with the same domain and path, and only when this
	 * server is cookie master.
	 */
	public static void loginCookie(VeripRequestContext ctx,String uid,String pwd)
	{
		if (isCookieMaster())
		{
			HttpServletRequest request = ctx.getRequest();
			HttpServletResponse response = ctx.getResponse();

			String domain = getCookieLoginDomain(ctx);
					
			// The request parameter cookie_ages sets the lifetime when it is positive. A missing,
			// invalid or non-positive value gives cookies without a lifetime, written through the
			// overload that takes none.
			int ages = getInt(request, "cookie_ages", -1);

			if (ages > 0)
			{
				VeripCookie.writeCookie(response, UID_COOKIE_NAME, uid, domain , ages, getCookieLoginPath(ctx));
				VeripCookie.writeCookie(response, VID_COOKIE_NAME,getCookieVerify(uid, pwd), domain , ages, getCookieLoginPath(ctx));
			}
			else
			{
				VeripCookie.writeCookie(response, UID_COOKIE_NAME, uid, domain , getCookieLoginPath(ctx));
				VeripCookie.writeCookie(response, VID_COOKIE_NAME,getCookieVerify(uid, pwd), domain , getCookieLoginPath(ctx));
			}
		}
	}
	
	/**
	 * Uses the same domain and path lookups as loginCookie, which deletion needs in order to match
	 * the cookies that were written; errors are swallowed.
	 */
	public static void logoutCookie(VeripRequestContext ctx)
	{
		if (isCookieMaster())
		{
			try
			{
				String domain = getCookieLoginDomain(ctx);
				VeripCookie.deleteCookie(ctx.getRequest(), ctx.getResponse(), UID_COOKIE_NAME, domain , getCookieLoginPath(ctx));
				VeripCookie.deleteCookie(ctx.getRequest(), ctx.getResponse(), VID_COOKIE_NAME, domain , getCookieLoginPath(ctx));
			}
			catch (Exception ex)
			{				
			}
		}
	}
	
	/**
	 * Only checks that the uid cookie is present and not empty; the verify cookie is not read
	 * here.
	 */
	public static boolean isCookieLogin(HttpServletRequest request)
	{
		try
		{
			String uid = VeripCookie.readCookieValue(request, UID_COOKIE_NAME);
			
			if (uid == null || "".equals(uid))
				return false;
			else
				return true;
		}
		catch (Throwable ex)
		{
			return false;
		}
	}
	
	/**
	 * Cookie names shared by loginCookie, logoutCookie and isCookieLogin.
	 */
	public static final String UID_COOKIE_NAME="zt_verip_uid";
	public static final String VID_COOKIE_NAME="zt_verip_vid";
	
	/**
	 * The first extra argument is the remark and the second the URL. log("UseDeleteAll", "delete
	 * from t") sends desc "UseDeleteAll:delete from t". uid and ip are sent empty, and every error
	 * is swallowed so logging never breaks the caller.
	 */
	public static void log(String op,String ... args)
	{
		try
		{		
			String remark="";
			String url="";
			if (args!=null && args.length>=1)
				remark=args[0];
			if (args!=null && args.length>=2)
				url=args[1];
				
			ZT.sendMessageEx("log_operation_request_event", new Object[]{"uid","","ip","","desc",op+":"+remark,"url",url});	
		}
		catch (Throwable e)
		{
		}	
	}

	/**
	 * Sends exactly the same event payload as log.
	 */
	public static void logmsg(String op,String ... args)
	{
		try
		{		
			String remark="";
			String url="";
			if (args!=null && args.length>=1)
				remark=args[0];
			if (args!=null && args.length>=2)
				url=args[1];
				
			ZT.sendMessageEx("log_operation_request_event", new Object[]{"uid","","ip","","desc",op+":"+remark,"url",url});	
		}
		catch (Throwable e)
		{
		}	
	}	
	
	/**
	 * Same as log, except that the payload is marked with type runlogs instead of an empty uid.
	 */
	public static void logsys(String op,String ... args)
	{
		try
		{		
			String remark="";
			String url="";
			if (args!=null && args.length>=1)
				remark=args[0];
			if (args!=null && args.length>=2)
				url=args[1];
				
			ZT.sendMessageEx("log_operation_request_event", new Object[]{"type","runlogs","ip","","desc",op+":"+remark,"url",url});
		}
		catch (Throwable e)
		{
		}	
	}
	
	
	/**
	 * A Throwable goes in the errors slot and any other object as its toString in desc, so a
	 * single event never fills both.
	 */
	public static void loga(Object data)
	{
		try
		{	
			String remark=null;
			Throwable tx=null;
							
			if (data!=null)
			{
				if (data instanceof Throwable)
					tx=(Throwable)data;
				else
				{
					remark=data.toString();
				}
			}
			
			ZT.sendMessageEx("log_operation_request_event", new Object[]{"type","runlogs","desc",remark,"errors",tx});		
		}
		catch (Throwable e)
		{
		}	
	}	

	/**
	 * Same as loga(Object), but the op name is sent as well.
	 */
	public static void loga(String op,Object data)
	{
		try
		{	
			String remark=null;
			Throwable tx=null;
							
			if (data!=null)
			{
				if (data instanceof Throwable)
					tx=(Throwable)data;
				else
				{
					remark=data.toString();
				}
			}
			
			ZT.sendMessageEx("log_operation_request_event", new Object[]{"type","runlogs","op",op,"desc",remark,"errors",tx});		
		}
		catch (Throwable e)
		{
		}	
	}	
	
	/**
	 * Checks the name against the comma list in the class's static ENTITY_FIELDS. Null arguments
	 * throw NullPointerException, a class without the list throws VeripException, and the match is
	 * exact and case-sensitive.
	 */
	public static boolean hasField(String fieldName,Class<?> c)
	{
		if (fieldName==null || c==null)
			throw new NullPointerException(fieldName+" OR "+c+" is Null!");
		String fs=BeanHelper.getStaticString(c, "ENTITY_FIELDS");
		if (fs==null || "".equals(fs))
			throw new VeripException("Class: "+c+" is not a Standard Verip Entity!");
		
		String[] fsall=fs.split(",");
		for (String k:fsall)
		{
			if (fieldName.equals(k))
				return true;
		}
		return false;
	}

	/**
	 * The entity's caches are cleared in finally, even when the statement fails; a failure while
	 * clearing is swallowed so that it cannot hide the statement's own result or exception.
	 */
	public static int ddl(String sql,Class<?> entity,Object ... params)
	{
		try
		{
			return JTrip.ddl(sql, entity, params);
		}
		finally
		{
			try
			{
				JTrip.clearCaches(new Class[]{entity});
			}
			catch (Throwable tx)
			{
			}
		}
	}

	public static int delete(Class<?> entity,String conditions,Object ... params)
	{
		String tn=entity.getSimpleName();
		try
		{
			tn=entity.getAnnotation(Table.class).name();
		}
		catch (Throwable tx)
		{
		}
		if (tn==null || "".equals(tn))
			tn=entity.getSimpleName();			
		
		String sql="delete from "+tn;
		if (conditions!=null && !"".equals(conditions.trim()))
			sql=sql+" where "+conditions;
		
		try
		{
			log("UseDeleteAll",sql);
		}
		catch (Throwable tx)
		{
		}
		
		return ddl(sql, entity, params);
	}
	
	/**
	 * Capitalises the first letter; null or "" throws.
	 */
	public static String pname(String s)
	{
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * Reads the comma list in the static PK_FIELDS and takes each key's type from its getter. It
	 * then calls the static findByPrimaryKey with those types. A wrong number of values, a missing
	 * member or any other failure gives null.
	 */
	public static <T> T findByPKNoError(Class<T> c, Object ... pkvs)
	{
		try
		{
			if (pkvs==null)
				return null;
			
			String pk = (String) c.getField("PK_FIELDS").get(c);
			String[] pks = pk.split(",");
			if (pks.length != pkvs.length)
			{
				return null;
			}
			Class<?>[] pkcs = new Class<?>[pks.length];
			for (int i = 0; i < pks.length; i++)
			{
				Method mg = c.getMethod("get" + pname(pks[i]));
				pkcs[i] = mg.getReturnType();
			}
			Method fdpk = c.getMethod("findByPrimaryKey", pkcs);
			return c.cast(fdpk.invoke(c, pkvs));
		}
		catch (Throwable tx)
		{
			return null;
		}
	}

	/**
	 * Splits the value's text on semicolons, so "12;abc" becomes two key values in PK_FIELDS
	 * order.
	 */
	public static <T> T findByPK(Class<T> c, Object pvs) throws Exception
	{	
		return findByPK(c, pvs.toString().split(";"));
	}
	
	/**
	 * Unlike findByPKNoError, this throws on a count mismatch or a reflection failure. Each string
	 * is converted by getKeyCast to match the getter's type.
	 */
	public static <T> T findByPK(Class<T> c, String[] pvs) throws Exception
	{
		String pk = (String) c.getField("PK_FIELDS").get(c);
		String[] pks = pk.split(",");
		if (pks.length != pvs.length)
		{
			throw new Exception("PKV and PKList length error!" + pks.length + "/" + pvs.length);
		}
		Class<?>[] pkcs = new Class<?>[pks.length];
		Object[] args = new Object[pks.length];

		for (int i = 0; i < pks.length; i++)
		{
			Method mg = c.getMethod("get" + pname(pks[i]));
			pkcs[i] = mg.getReturnType();
			args[i]=getKeyCast(pvs[i], pkcs[i]);
		}
		
		Method fdpk = c.getMethod("findByPrimaryKey", pkcs);

		return c.cast(fdpk.invoke(c, args));
	}

	/**
	 * long and int keys are parsed by ZT, and String keys pass through. Any other key type gives
	 * null, which makes findByPrimaryKey receive null for that key.
	 */
	private static <T> Object getKeyCast(String v,Class<T> c)
	{
		Object o=null;
		
		if ((Long.class==c) || (long.class==c))
		{
			o=ZT.parseLong(v);
		}
		else if ((Integer.class==c) || (int.class==c))
		{
			o=ZT.parseInt(v);
		}
		else if ((String.class==c))
		{
			o=v;
		}
		
		return o;
	}
	
	
	/**
	 * Values are passed as given, without conversion, so each must already fit the matching
	 * findByPrimaryKey parameter type.
	 */
	public static <T> T findByPKObjs(Class<T> c, Object[] pvs) throws Exception
	{
		String pk = (String) c.getField("PK_FIELDS").get(c);
		String[] pks = pk.split(",");
		if (pks.length != pvs.length)
		{
			throw new Exception("PKV and PKList length error!" + pks.length + "/" + pvs.length);
		}
		Class<?>[] pkcs = new Class<?>[pks.length];
		Object[] args = new Object[pks.length];

		for (int i = 0; i < pks.length; i++)
		{
			Method mg = c.getMethod("get" + pname(pks[i]));
			pkcs[i] = mg.getReturnType();
			args[i]=pvs[i];
		}
		
		Method fdpk = c.getMethod("findByPrimaryKey", pkcs);

		return c.cast(fdpk.invoke(c, args));
	}
	
	/**
	 * Both query forms hand JTrip an empty argument array when no arguments are given; the _args
	 * variants pass the caller's values on.
	 */
	public static <T> DataList<T> list(String sql,Class<T> c)
	{
		return JTrip.query(sql, c, new Object[]{});
	}

	public static <T> DataList<T> list_args(String sql,Class<T> c,Object ... args)
	{
		return JTrip.query(sql, c, args);
	}	
	
	/**
	 * p is the page number and ps the rows per page, passed straight to JTrip.query_p, in the same
	 * order p and ps read them from the request.
	 */
	public static <T> DataList<T> list(String sql,Class<T> c,int p,int ps)
	{
		return JTrip.query_p(sql, c, p, ps, new Object[]{});
	}

	public static <T> DataList<T> list_p_args(String sql,Class<T> c,int p,int ps,Object ... args)
	{
		return JTrip.query_p(sql, c, p, ps, args);
	}	
	
	/**
	 * Returns the first row, or null when the query gives null or no rows.
	 */
	public static <T> T getobject_args(String sql,Class<T> c,Object ... args)
	{
		DataList<T> tl=list_args(sql, c, args);
		if (tl!=null && tl.size()>0)
		{
			return tl.get(0);
		}
		return null;
	}
	
	public static <T> T getobject(String sql,Class<T> c, Object ... args)
	{
		return getobject_args(sql, c, args);
	}

	/**
	 * Gets a single long from JTrip.qlong, using the entity class to choose the query context.
	 */
	public static long getnumber_args(String sql,Class<?> c,Object ... args)
	{
		return JTrip.qlong(sql, c, args);
	}

	public static long getnumber(String sql,Class<?> c)
	{
		return JTrip.qlong(sql, c, new Object[]{});
	}

	/**
	 * Passes the string "default" instead of an entity class to JTrip.qlong.
	 */
	public static long getnumdir_args(String sql,Object ... args)
	{
		return JTrip.qlong(sql, "default", args);
	}

	public static long getnumdir(String sql)
	{
		return JTrip.qlong(sql, "default", new Object[]{});
	}
	
	/**
	 * The setting getters below all hand off to VeripGlobalSetting, which handles missing keys and
	 * the default for the overloads without def.
	 */
	public static String getSetting(String key)
	{
		return VeripGlobalSetting.getConfig(key);
	}
	
	public static int getSettingInt(String key,int def)
	{
		return VeripGlobalSetting.getInt(key,def);
	}
	
	public static int getSettingInt(String key)
	{
		return VeripGlobalSetting.getInt(key);
	}
	
	public static long getSettingLong(String key)
	{
		return VeripGlobalSetting.getLong(key);
	}
	
	public static long getSettingLong(String key,long def)
	{
		return VeripGlobalSetting.getLong(key,def);
	}	
	
	public static boolean getSettingBool(String key)
	{
		return VeripGlobalSetting.getBool(key);
	}	
	
	public static boolean getSettingBool(String key,boolean def)
	{
		return VeripGlobalSetting.getBool(key,def);
	}
	
}
