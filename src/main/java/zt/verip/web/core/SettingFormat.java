/*
 * Ignores the object and returns the setting whose key is the format string, or the key itself if
 * the lookup throws; without a format it returns an empty string.
 */
package zt.verip.web.core;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import zt.verip.web.core.annotation.Formatter;

@Formatter(name = "SD")
public class SettingFormat implements IStringFormat
{

	@Override
	public String format(Object o, ServletRequest servletRequest,
			ServletResponse servletResponse)
	{
		return "";
	}

	@Override
	public String format(Object o, ServletRequest servletRequest,
			ServletResponse servletResponse, String format)
	{
		String u = format;
		try
		{
			u = Sys.getSetting(format);
		}
		catch (Exception ex)
		{
		}
		return u;
	}

}
