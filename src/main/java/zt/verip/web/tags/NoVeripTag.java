/*
 * When its end tag is reached, publishes request attributes that later page code reads: the OMS
 * context, the request itself, the raw URI, the URI relative to the context path and the context
 * path. It also publishes that relative URI without its first character, the current time in
 * milliseconds and the VeripRequestContext. It then runs the PublicProcessors setters. Failures
 * are printed or ignored, so the page keeps rendering.
 */
package zt.verip.web.tags;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.web.core.OmsContext;
import zt.verip.web.core.VeripRequestContext;
import zt.verip.web.core.servlet.PublicProcessors;

public class NoVeripTag extends TagSupport {

	private static final long serialVersionUID = -8464967206019512580L;
	
	/**
	 * Strips the context prefix, for example ctx "/app" and uri "/app/a/b.jsp" give "/a/b.jsp". An
	 * empty ctx returns the uri unchanged, and a uri outside ctx gives null.
	 */
	public String getUri(String ctx,String uri)
	{
		if (ctx==null || "".equals(ctx)) 
			return uri;
		if (uri!=null && uri.startsWith(ctx)){
			return uri.substring(ctx.length());
		}		
		return null;		
	}

	public int doEndTag()  throws JspException{
		
		try {
			HttpServletRequest request = ((HttpServletRequest) pageContext.getRequest());
			request.setAttribute("omsctx", OmsContext.getContext());
			String uri = request.getRequestURI();
			String context = request.getContextPath();
			String url = getUri(context, uri);
			
			request.setAttribute("omsreq", request);
			request.setAttribute("omsrequri", uri);
			request.setAttribute("omsrequrl", url);
			request.setAttribute("omsreqctx", context);
			// Drops the leading slash, "/a/b.jsp" giving "a/b.jsp". A null url throws here into
			// the outer catch, so the timestamp and veripctx attributes are then not set.
			request.setAttribute("omsrequrlnd", url.substring(1));
			request.setAttribute("oms_cur_ms", System.currentTimeMillis());
			
            VeripRequestContext verip_context=VeripRequestContext.getContext(pageContext);
			request.setAttribute("veripctx", verip_context);
			try {
				// Setter failures are swallowed so the attributes already set stay in place.
				PublicProcessors.getInstance().doSetters(request,null,null,null);
			} catch (Exception  w) {; } 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return super.doEndTag();
	}

}
