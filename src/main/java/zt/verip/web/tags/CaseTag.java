/*
 * Body tag that renders its body only when its data expression resolves to the same text as the
 * value of its direct parent SwitchTag. doStartTag resolves data through PageFormat and bean
 * lookup, stores the text in value and compares. doAfterBody copies the buffered body to the outer
 * writer once and clears both fields.
 */
package zt.verip.web.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import zt.verip.commons.beans.BeanHelper;

/**
 * Case标签
 *
 */
public class CaseTag extends BodyTagSupport {
	private static final long serialVersionUID = -3170938822070070715L;

	private String data = null;

	private String value = null;

	@Override
	public int doEndTag() throws JspException {

		return super.doEndTag();
	}

	/**
	 * A # or @ prefix makes the rest a literal; otherwise a dotted name is a bean plus a property
	 * path. Any failure yields null.
	 */
	private Object getValue(String pro, String scope) throws Exception {
		Object o = null;
		try {
			pro = PageFormat.format(pageContext, pro);
			if ((pro.startsWith("#")) || (pro.startsWith("@"))) {
				o = pro.substring(1);
			} else {
				String[] bp = pro.split("\\.", 2);
				if (bp != null && bp.length == 2) {
					o = BeanHelper.getExtObject(bp[1], getBean(scope, bp[0]));
				} else {
					o = getBean(scope, pro);
				}
			}
		} catch (Exception ex) {
		}
		return o;
	}

	/**
	 * Same lookup rules as BeanWriteTag's get, without the req scope.
	 */
	private Object getBean(String scope, String bean) {
		Object o = null;
		if ("request".equalsIgnoreCase(scope)) {
			o = pageContext.getRequest().getAttribute(bean);
		} else if ("session".equalsIgnoreCase(scope)) {
			o = pageContext.getSession().getAttribute(bean);
		} else {
			o = pageContext.findAttribute(bean);
		}
		return o;
	}

	@Override
	public int doAfterBody() throws JspException {
		try {
			bodyContent.writeOut(getPreviousOut());
		} catch (Exception e) {
			return SKIP_BODY;
		} finally {
			// Fields are cleared only when the body was evaluated; a skipped case keeps them.
			this.data = null;
			this.value = null;
		}
		return SKIP_BODY;
	}

	@Override
	public int doStartTag() throws JspException {
		try {
			try {
				// A null result becomes the text null here instead of failing.
				value = getValue(data, "page") + "";
				Tag t = this.getParent();
				if (t instanceof SwitchTag) {
					if (value.equals(((SwitchTag) t).getValue())) {
						return super.doStartTag();
					}
				}
			} catch (Exception e) {
			}
			// Reached when the parent is not a SwitchTag, the values differ or resolution throws.
			return SKIP_BODY;
			
		} catch (Throwable e) {
			throw e;
		}
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
