/*
 * Formats a number of seconds as days, hours, minutes and seconds, either with unit labels from
 * the message lookup or by filling DD, HH, MM and SS in a caller's pattern.
 */
package zt.verip.web.core;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.annotation.Formatter;

/*
 * 用于格式化为秒的
 */
@Formatter(name = "sec")
public class SecondFormat implements IStringFormat
{
	static final long ONE_DAY = 24L * 60L * 60L;
	static final long ONE_HOUR = 60L * 60L;
	static final long ONE_MIN = 60L;
	@Override
	public String format(Object o, ServletRequest request,
			ServletResponse servletResponse)
	{
		if (o == null)
		{
			return "";
		}
		String ss = o + "";
		String r = "";
		try
		{
			// Parsing through double accepts values like "12.7", truncated to 12; text that is not
			// a number leaves the result empty. For 90061 the split is 1 day, 1 hour, 1 minute and
			// 1 second.
			long sec = (long) Double.parseDouble(ss);

			long d = 0L;
			long h = 0L;
			long m = 0L;
			long s = 0L;
			d = sec / ONE_DAY;
			h = (sec - (d * ONE_DAY)) / ONE_HOUR;
			m = (sec - (d * ONE_DAY) - (h * ONE_HOUR)) / ONE_MIN;
			s = sec % 60;
			if (d > 0L)
			{
				r += d + "" + m(request,"second.format.days","days");
			}
			r += h + "" + m(request,"second.format.hours","hours");
			r += m + "" + m(request,"second.format.minutes","mins");
			r += s + "" + m(request,"second.format.seconds","secs");

		}
		catch (Exception ex)
		{
		}

		return r;
	}
	
	/**
	 * Looks up a unit label, through the request when one is given; a missing or empty message, or
	 * one that just echoes the key, falls back to the English default.
	 */
	String m(ServletRequest request,String key,String def)
	{
		String v=null;
		if(request==null)
		{
			v=Sys.msg(key);
		}
		else
		{
			v=Sys.msg((HttpServletRequest)request, key);
		}
		if(v==null||"".equals(v)||key.equals(v))
		{
			v=def;
		}
		return v;
	}

	@Override
	public String format(Object o, ServletRequest request,
			ServletResponse servletResponse, String fstr)
	{
		if (fstr == null || "".equals(fstr))
		{
			return format(o, request, servletResponse);
		}
		if (o == null)
		{
			return "";
		}
		String ss = o + "";
		String r = fstr;
		try
		{
			long sec = (long) Double.parseDouble(ss);

			long d = 0L;
			long h = 0L;
			long m = 0L;
			long s = 0L;
			d = sec / ONE_DAY;
			h = (sec - (d * ONE_DAY)) / ONE_HOUR;
			m = (sec - (d * ONE_DAY) - (h * ONE_HOUR)) / ONE_MIN;
			s = sec % 60;

			// For 3725 and "HH:MM:SS" this gives "1:2:5"; if parsing fails the pattern is returned
			// unchanged.
			r = StringHelper.$replace(r, "DD", d + "");
			r = StringHelper.$replace(r, "HH", h + "");
			r = StringHelper.$replace(r, "MM", m + "");
			r = StringHelper.$replace(r, "SS", s + "");

		}
		catch (Exception ex)
		{
		}

		return r;
	}

}
