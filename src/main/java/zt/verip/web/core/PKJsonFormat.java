/*
 * Renders an object's primary-key values as a single-quoted object literal, each key named by the
 * class's public static PK_FIELDS list; it is registered under the formatter name pkjson.
 */
package zt.verip.web.core;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.annotation.Formatter;

@Formatter(name = "pkjson")
public class PKJsonFormat implements IStringFormat
{

	@Override
	public String format(Object o, ServletRequest servletRequest,
			ServletResponse servletResponse)
	{
		if (o == null)
		{

			return "";
		}
		String s = "{";
		try
		{
			String pks = (String) o.getClass().getField("PK_FIELDS")
					.get(o.getClass());
			String[] pksa = pks.split(",");
			for (String p : pksa)
			{
				String ds = "";
				try
				{
					Object d = BeanHelper.getProperty(o, p);
					ds = d.toString();
					ds = StringHelper.$replace(ds, "\\", "\\\\");
					if (ds != null && ds.indexOf("'") >= 0)
					{
						ds = StringHelper.$replace(ds, "'", "\\'");
					}
				}
				catch (Exception ex)
				{
				}
				if (ds == null)
				{
					ds = "";
				}
				if ("{".equals(s))
				{
					// Only the first pair is written without a leading comma. For PK_FIELDS
					// "id,code" with id 5 and code a'b the result is {'id':'5', 'code':'a\'b'}; a
					// null property gives '' and a class without PK_FIELDS gives {}.
					s += "'" + p + "':'" + ds + "'";
				}
				else
				{
					s += ", '" + p + "':'" + ds + "'";
				}
			}
		}
		catch (Exception ex)
		{
		}
		s += "}";
		return s;
	}

	@Override
	public String format(Object o, ServletRequest servletRequest,
			ServletResponse servletResponse, String format)
	{
		return format(o, servletRequest, servletResponse);
	}

}
