/*
 * Registers notices. A scanned class that carries the Notice annotation and implements INotice is
 * built with its no-argument constructor and added to OmsContext. Any Throwable, such as a failing
 * constructor, makes it skip that class.
 */
package zt.verip.web.core.notice;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.INotice;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.annotation.Notice;

@Parser
public class NoticeParser extends AbstractParser
{

	@Override
	public void parse(Class<?> c) 
	{
		try
		{
			Notice n = c.getAnnotation(Notice.class);			
			if(n != null && INotice.class.isAssignableFrom(c))
			{			
				INotice nt = (INotice)c.newInstance();				
				OmsContext.getContext().addNotice(nt);			
			}
		}
		catch(Throwable tx)
		{
			
		}

	}

	@Override
	public int getParserOrder() 
	{
		return 0;
	}

	@Override
	public String getId() 
	{
		return "verip___notice____s_parser";
	}

}
