/*
 * Returns as XML each registered notice the current user may see, one notice element per notice,
 * with status 200. If a failure stops the loop, the reply holds only the notices built before it.
 */
package zt.verip.web.core.notice;

import java.util.Collection;

import zt.verip.commons.util.XML;
import zt.verip.web.core.INotice;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.annotation.OMSAction;
import zt.verip.web.core.annotation.OMSView;

/**
 * 消息提醒.
 * 
 *
 */
@OMSAction(module = "core", name = "/veripnotice", forwards = {}, key = "1")
public class NoticeReaderAction 
{
	
	@OMSView(name = "default", xml = true, csrf = false)
	public String getnotices(VeripRequestContext ctx)
	{
		StringBuffer sb = new StringBuffer();
		try
		{
			boolean lg = ctx.isLogin();
			
			Collection<INotice> nts = OmsContext.getContext().getNotices();
			// Notices that don't require login are always included. Allow and forbid roles are
			// checked only for notices that do.
			for(INotice n : nts)
			{
				// notices that require login are skipped for anonymous users or on role mismatch
				if(n.isLogin() && (!lg || (n.getAllowRoles()!=null && !"".equals(n.getAllowRoles()) && !ctx.hasRole(n.getAllowRoles()))||
						(n.getForbidRoles()!=null && !"".equals(n.getForbidRoles()) && ctx.hasRole(n.getForbidRoles()))
						))
					continue;
				sb.append(toXML(n, ctx));
			}
		}
		catch(Throwable tx)
		{
			
		}
		try
		{
			return ctx.xmld(200, sb.toString());
		}
		finally
		{
			sb = null;
		}
	
	}
	
	String toXML(INotice n, VeripRequestContext ctx)
	{
		String s ="";
		try
		{
			// A failure while building one notice drops only that notice, because t joins s only
			// once it is complete. A null notice gives an empty string.
			if(n != null)
			{
				String t = "";
				t += "<notice";
				t += XML.p("id", n.getId());
				t += XML.p("name", ctx.msg(n.getName()));
				t += XML.p("badage", n.getBadage(ctx));
				t += XML.p("pop", n.isPop());
				t += XML.p("url",n.getUrl());
				t += XML.p("type", n.getType());
				t += ">";
				
				t += XML.es(n.getData(ctx));
				
				t+="</notice>";
				s += t;
			}
		}
		catch(Throwable tx)
		{
			
		}
		
		return s;
		
	}

}
