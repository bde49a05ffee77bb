/*
 * Body tag that, at its end, computes a named value and passes it to the nearest enclosing tag
 * implementing CanSetParameter through addParam. The name is expanded with PageFormat. The value
 * comes from the value attribute, as a formatted string when type is 1 and as a looked-up object
 * otherwise. If value is absent, the trimmed and formatted body text is used. With no such
 * ancestor, nothing is passed, and every attribute is reset after each use.
 */
package zt.verip.web.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.web.jsp.RequestUtil;

/**
 * 
 * 设置参数，传递给最近的实现CanSetParameter的上级标签<br>
 * 名称及值可用PageFormat格式化
 * 
 */
public class WebPartParamTag extends BodyTagSupport {

	private static final long serialVersionUID = 5871280862306958806L;

	private String name;

	private String value;// 字段属性值，type不为1时点号左边的部分为属性所在对象的名称

	private int type = 1;// 值类型：1 格式化后的字符串，其他 取对象
	
	/**
	 * 值类型
	 * 
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * 值类型
	 * 
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 赋值
	 */
	public int doEndTag() throws JspException {
		// Any exception is swallowed, so a failing parameter is silently dropped.
		try {
			name = PageFormat.format(pageContext, name);
			Tag parent = getParent();
			// Walks up the tag tree until the nearest CanSetParameter ancestor or the top is
			// reached.
			while (parent != null && !(parent instanceof CanSetParameter))
				parent = parent.getParent();
			if (parent != null && (parent instanceof CanSetParameter)) {
				CanSetParameter p = (CanSetParameter) parent;
				// The value attribute takes precedence over the body text.
				if (value != null) {
					Object v = formatValue();
					p.addParam(name, v);
				} else {
					String v = bodyContent.getString();
					if (v != null) {
						v = PageFormat.format(this.pageContext, v.trim());
					}
					p.addParam(name, v);
				}
			}
		} catch (Exception ex) {

		} finally {
			// Runs on every path so that a reused handler starts from the defaults.
			name = null;
			value = null;
			type = 1;
			try {
				// Clears the buffered body so its text is not carried into a later use.
				if (bodyContent != null)
					bodyContent.clearBuffer();
			} catch (Exception ex) {
			}
		}
		return super.doEndTag();
	}

	/**
	 * 参数的名称
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 字段属性值，type不为1时点号左边的部分为属性所在对象的名称
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 字段属性值，type不为1时点号左边的部分为属性所在对象的名称
	 * 
	 * @param value
	 */
	public void setValue(String value) {
		this.value = value;
	}

	public int doStartTag() throws JspException {

		return super.doStartTag();
	}

	/**
	 * findAttribute searches page, request, session, then application scope.
	 */
	private Object get(String name) {
		Object o = null;
		o = pageContext.findAttribute(name);
		return o;
	}

	/**
	 * 获取值
	 */
	@SuppressWarnings("unchecked")
	private Object formatValue() {
		if (type == 1) {
			return PageFormat.format(pageContext, value);
		} else {
			// The formatted text overwrites the field, which the finally block resets.
			value = PageFormat.format(pageContext, value); //动态的属性值

			// Example: "user.dept.name" looks up attribute "user" and then resolves "dept.name" on
			// it; text without a dot returns the attribute itself.
			String vp[] = value.split("\\.", 2);
			Object o = null;
			if (vp != null && vp.length == 2) {

				o = get(vp[0]);
				o = BeanHelper.getExtObject(vp[1], o);
			} else if (vp != null && vp.length == 1) {
				o = get(value);
			}
			return o;
		}
	}

	protected boolean isIndex(String v) {
		try {
			// Example: "3" gives true, while "-1", "a" or a number too large for int give false.
			int i = Integer.parseInt(v);
			if (i < 0)
				return false;
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * 
	 * 格式化字符串。如：{$bean.abc.name$}{$bean.name$}
	 * 
	 * 
	 * @param v
	 * @return
	 */
	String format(String v) {
		// Works like the include tag's formatter but has no default text: a missing bean or a
		// failed lookup gives an empty string.
		if (v == null)
			return null;

		String ret = RequestUtil.format(pageContext, v);
		int i = -1, j = -1;

		String st = "{$bean.", ed = "$}";
		for (i = ret.indexOf(st); i >= 0; i = ret.indexOf(st, i)) {
			j = ret.indexOf(ed, i);
			if (j <= 0)
				break;
			String bw = ret.substring(i + st.length(), j);
			String sp[] = bw.split("\\.", 2);
			String vv = "";

			if (sp != null && sp.length == 2 && sp[0] != null && sp[1] != null) {
				Object o = pageContext.findAttribute(sp[0]);
				if (o == null)
					vv = "";
				else
					try {
						vv = BeanHelper.getLinkProperty(o, sp[1]).toString();
					} catch (Exception ex) {
						vv = "";
					}
			} else {
				Object o = pageContext.findAttribute(bw);
				if (o != null)
					vv = o + "";

			}
			ret = ret.substring(0, i) + vv + ret.substring(j + ed.length());
			i += vv.length();
		}

		return ret;
	}
}
