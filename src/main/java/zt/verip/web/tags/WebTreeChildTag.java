/*
 * Inside a WebTreeTag, doStartTag registers this tag with the nearest such ancestor. doEndTag
 * writes, as text, the attribute named by that tree's child key, found through all scopes. It
 * writes nothing when there is no tree or no attribute.
 */
package zt.verip.web.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

public class WebTreeChildTag extends TagSupport {
	private static final long serialVersionUID = -3059980871573071690L;
	WebTreeTag tree=null;
	public int doEndTag() throws JspException {
		try {
			if(tree==null)return SKIP_BODY;
			Object o=pageContext.findAttribute(tree.getChildKey());
			pageContext.getOut().write(o==null?"":o.toString());
		} catch (Exception e) {
			return SKIP_BODY;
		}		
		return super.doEndTag();
	}

	public int doStartTag() throws JspException {
		Tag t=this.getParent();
		while(t!=null&&!(t instanceof WebTreeTag)){
			t=t.getParent();
		}
		if(t!=null&&t instanceof WebTreeTag){
			WebTreeTag wt=(WebTreeTag)t;
			this.tree=wt;
			wt.setChildtag(this);
		}
		return super.doStartTag();
	}
	
}
