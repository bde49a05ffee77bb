/*
 * Keeps a Long counter named by counter and, in doEndTag, initialises, prints, steps or reads it
 * according to method. init stores value, optionally resolved from a bean through a leading @. inc
 * and dec print the current value, then store it plus or minus one; inconly and deconly step
 * silently; ori only prints. sdEVEN;ODD prints one of two texts by the counter's parity. Reads use
 * findAttribute, so a counter in any scope is found, but when counter is set the result is written
 * back to page scope.
 */
package zt.verip.web.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.web.jsp.RequestUtil;

public class CounterTag extends TagSupport {
	private static final long serialVersionUID = -1991563674726336670L;
	private String counter = null;
	private String method = null;
	private String value = null;

	public int doEndTag() throws JspException {
		if (counter == null)
			return super.doEndTag();
		Long c = new Long(0);

		if ("init".equalsIgnoreCase(method)) {
			value = RequestUtil.format(this.pageContext, value);
			// @name reads the attribute itself and @name.path reads a property through
			// BeanHelper.getLinkProperty; any failure, such as a missing attribute, sets value to
			// "0".
			if (value != null && value.startsWith("@")) {
				try {
					String[] sm = value.substring(1).split("\\.", 2);
					if (sm != null && sm.length == 2) {
						Object o = this.pageContext.findAttribute(sm[0]);
						value = BeanHelper.getLinkProperty(o, sm[1]).toString();
					} else if (sm.length == 1) {
						Object o = this.pageContext.findAttribute(sm[0]);
						value = o.toString();
					}

				} catch (Exception e) {
					value = "0";
				}
			}
			// A null or non-numeric value gives a counter of 0.
			try {
				c = new Long(value);
			} catch (Exception e) {
				c = new Long(0);
			}
			pageContext.setAttribute(counter, c);
			return super.doEndTag();

		}

		else if ("inc".equalsIgnoreCase(method)) {
			// The value is printed before stepping, so starting from no counter, the first inc
			// prints 0 and stores 1.
			c = (Long) pageContext.findAttribute(counter);
			if (c == null)
				c = 0l;
			try {
				pageContext.getOut().print(c);
			} catch (IOException e) {
			}
			c = new Long(c.longValue() + 1);
		} else if ("dec".equalsIgnoreCase(method)) {
			c = (Long) pageContext.findAttribute(counter);
			if (c == null)
				c = 0l;
			try {
				pageContext.getOut().print(c);
			} catch (IOException e) {
			}
			c = new Long(c.longValue() - 1);
		} else if ("inconly".equalsIgnoreCase(method)) {
			c = (Long) pageContext.findAttribute(counter);
			if (c == null)
				c = 0l;
			c = new Long(c.longValue() + 1);
		} else if ("deconly".equalsIgnoreCase(method)) {
			c = (Long) pageContext.findAttribute(counter);
			if (c == null)
				c = 0l;
			c = new Long(c.longValue() - 1);
		} else if ("ori".equalsIgnoreCase(method)) {
			c = (Long) pageContext.findAttribute(counter);
			if (c == null)
				c = 0l;
			try {
				pageContext.getOut().print(c);
			} catch (IOException e) {
			}
		}
		else if(method != null && method.startsWith("sd") && method.length() > 2)
		{
			// 按计数器奇偶输出 "sd偶数值;奇数值" 中的一项
			String s = method.substring(2);
			String[] mk = s.split(";",2);
			if(mk.length == 2)
			{
				c = (Long) pageContext.findAttribute(counter);
				if (c == null)
					c = 0l;
				try
				{
					// The index is the counter mod 2, so with method "sdeven;odd" a counter of 3
					// prints odd. A negative odd counter gives index -1, and the catch discards
					// that error.
					pageContext.getOut().print(mk[c.intValue() % 2]);
				}
				catch(Exception e){}
			}
			
		}
		// A method matching no branch leaves c at 0, so the counter is stored as 0.
		pageContext.setAttribute(counter, c);
		return super.doEndTag();
	}

	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
