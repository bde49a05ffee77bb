package zt.verip.web.core;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.util.StringHelper;
import zt.verip.web.core.annotation.Formatter;

/*
 * 输出所有的PK字段值
 * 用于操作
 */
@Formatter(name = "pk")
public class PKFormat implements IStringFormat
{

	/*
	 * 格式化输出对象
	 */
	@Override
	public String format(Object o, ServletRequest servletRequest,
			ServletResponse servletResponse)
	{
		if (o == null)
		{

			return "";
		}
		String s = "";
		try
		{
			// Needs a public static String PK_FIELDS holding comma-separated property names.
			// Without it, the result is "".
			String pks = (String) o.getClass().getField("PK_FIELDS")
					.get(o.getClass());
			String[] pksa = pks.split(",");
			for (String p : pksa)
			{
				String ds = "";
				try
				{
					// A null or unreadable property yields '' in that slot. Backslashes and quotes are
					// escaped for use inside single-quoted JS arguments; for ids 5 and a'b the output is
					// '5', 'a\'b'.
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
				if ("".equals(s))
				{
					s += "'" + ds + "'";
				}
				else
				{
					s += ", '" + ds + "'";
				}
			}
		}
		catch (Exception ex)
		{
		}

		return s;
	}

	@Override
	public String format(Object o, ServletRequest servletRequest,
			ServletResponse servletResponse, String format)
	{
		return format(o, servletRequest, servletResponse);
	}

}
