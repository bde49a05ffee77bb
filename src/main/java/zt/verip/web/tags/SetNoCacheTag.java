package zt.verip.web.tags;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 设置页面不缓存
 */
public class SetNoCacheTag extends TagSupport {

	private static final long serialVersionUID = -6589567531298665774L;

	public SetNoCacheTag(){
		super();
	}
	@Override
	public int doStartTag() throws JspException {
        HttpServletResponse response = (HttpServletResponse) pageContext.getResponse();
        
        // ---不让客户端做cache---
        try{
        	response.setDateHeader("Expires", 0);
        	response.setHeader("Cache-Control", "No-cache");
        	response.setHeader("Pragma", "No-cache");
        }catch(Exception ex)
        {}
        return super.doStartTag();
	}


}
