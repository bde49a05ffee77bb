/*
 * Caches IStringFormat instances by name, either registered through addFormat or created
 * reflectively from a class name on first request.
 */
package zt.verip.web.core;

import java.util.HashMap;

public class StringFormatFactory
{
	private static StringFormatFactory instance = new StringFormatFactory();

	private HashMap<String, IStringFormat> beans = new HashMap<String, IStringFormat>();

	public static StringFormatFactory getInstance()
	{
		return instance;
	}

	public IStringFormat getBean(String formaterClz)
	{
		if (formaterClz == null || "".equals(formaterClz))
		{
			return null;
		}
		else if (beans.containsKey(formaterClz))
		{
			return beans.get(formaterClz);
		}
		try
		{
			Class<?> c = Class.forName(formaterClz);
			IStringFormat t = (IStringFormat) c.newInstance();
			beans.put(c.getName(), t);
			return t;
		}
		catch (Exception ex)
		{
			// A failed load is cached as null, so the containsKey check returns null for that name
			// from then on without trying again.
			beans.put(formaterClz, null);
		}
		return null;
	}

	public void addFormat(String name, IStringFormat i)
	{
		try
		{
			if (name == null || "".equals(name))
			{
				name = i.getClass().getName();
			}
			beans.put(name, i);
		}
		catch (Exception ex)
		{
		}
	}

}
