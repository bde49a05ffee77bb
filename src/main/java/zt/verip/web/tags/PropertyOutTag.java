/*
 * Writes a scoped bean or a dotted property of it. find locates the bean, and doEndTag walks the
 * property path with BeanHelper.getProperty. When format is set, it formats a Date or Calendar
 * with DateTimeUtil and a Float or Double with NumberHelper, then writes toString. The finally
 * block resets format and scope so that a reused handler instance does not carry them into its
 * next use; bean and property are not reset.
 */
package zt.verip.web.tags;

import java.util.Calendar;
import java.util.Date;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.commons.util.DateTimeUtil;
import zt.verip.commons.util.NumberHelper;

public class PropertyOutTag extends TagSupport{	
	private static final long serialVersionUID = -7189813381254439963L;
	private String property = null;  
	private String bean = null;
	private String scope = "page";
	private String format = null;
	
	public int doEndTag() throws JspException {
		try {
			Object o = find();
			// A missing bean writes nothing.
			if (o == null)
				return super.doEndTag();
			// A blank property writes the bean itself.
			if (property == null || "".equalsIgnoreCase(property.trim())){
				pageContext.getOut().write( o != null ? o.toString() : "");
				return super.doEndTag();
			}
			
			property = property.trim();
			// "address.city" calls getProperty(o, "address") and then getProperty on that result
			// with "city".
			String[] ps = property.split("\\.");
			Object r = BeanHelper.getProperty(o, ps[0]);
			for (int i=1; i<ps.length; i++)
				r = BeanHelper.getProperty(r, ps[i]);
			
			// After a date is formatted, r is a String, so the number branch below no longer
			// matches it.
			if (r != null && (r instanceof Date || r instanceof Calendar) && format != null) {
				if (r instanceof Calendar)
					r = DateTimeUtil.dateFormat(format, (Calendar)r);
				else 
					r = DateTimeUtil.dateFormat(format, (Date)r);
			}
			
			// Only Float and Double are formatted; integer and other numeric types print with
			// toString.
			if (r != null && ( r instanceof Float || r instanceof Double) && format != null) {
				if ( r instanceof Float)
					r = NumberHelper.format(((Float)r).doubleValue(), format);
				else
					r = NumberHelper.format(((Double)r).doubleValue(), format);
			}
			
			pageContext.getOut().write( r != null ? r.toString() : "");
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			format = null;
			scope = "page";
		}
		return super.doEndTag();
	}
	
	private Object find(){
		Object list  = null;
		// "page" and unknown scopes both use findAttribute, which searches page, request, session
		// and application in that order.
		if ("page".equalsIgnoreCase(scope)) {
	    	list = pageContext.findAttribute(bean);
	    }else if ("request".equalsIgnoreCase(scope)) {
	    	list = pageContext.getRequest().getAttribute(bean);
	    }else if ("session".equalsIgnoreCase(scope)) {
	    	list = pageContext.getSession().getAttribute(bean);
	    } else {
	    	list = pageContext.findAttribute(bean);
	    }
		return list;
	}

	public String getBean() {
		return bean;
	}

	public void setBean(String bean) {
		this.bean = bean;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}
}
