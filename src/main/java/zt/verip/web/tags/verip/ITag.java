/*
 * Contract for tags that a TagTag drives with the page context and a parameter map. The constants
 * carry the same values as the JSP Tag and BodyTag return codes.
 */
package zt.verip.web.tags.verip;

import java.util.Map;

import javax.servlet.jsp.PageContext;

import zt.verip.web.tags.TagTag;

public interface ITag {
    // Return values for doStartTag()
    public static final int SKIP_BODY = 0;
    public static final int EVAL_BODY_INCLUDE = 1;
    public static final int SKIP_PAGE = 5;
    public static final int EVAL_PAGE = 6;
    public static final int EVAL_BODY_BUFFERED = 2;
    
    
    public String getName();
    
    public boolean isWritePrevious();
    
    public int doStartTag(PageContext pageContext,Map<String,Object> params,TagTag tag);
    
    public int doAfterTag(PageContext pageContext,Map<String,Object> params,TagTag tag);
    
    public int doEndTag(PageContext pageContext,Map<String,Object> params,TagTag tag);

}
