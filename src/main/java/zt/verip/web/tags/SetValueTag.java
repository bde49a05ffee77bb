/*
 * Stores a value under a name in page scope. doEndTag first resolves a value written as a ZTGrid.
 * or @ reference into text. When the attribute already holds a string, it formats the new text
 * through RequestUtil and either replaces the old text or appends to it.
 */
package zt.verip.web.tags;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.commons.beans.BeanHelper;
import zt.verip.web.jsp.RequestUtil;

public class SetValueTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	private String name = null;
	private Object value = null;
	/**
	 * "=" replaces, "+" appends with sep between the old and new text, and any other method also
	 * replaces.
	 */
	private String method = "=";//+追加 其他为替换
	
	private String sep = "";//隔断符
	
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public int doEndTag() throws JspException {
		try{
			Object o = pageContext.findAttribute(name);
			if(value!=null && value instanceof String){
				String v = value.toString();
				if(v.startsWith("ZTGrid.")){
					// A limit of 3 keeps any further dots in the index part, so "ZTGrid.cols.2"
					// reads list attribute "cols" at index 2; a missing list or a bad index keeps
					// the original text.
					String[] ss = v.split("\\.",3);
					@SuppressWarnings("unchecked")
					ArrayList<String> clist = (ArrayList<String>)pageContext.findAttribute(ss[1]);
					try{	
						v = clist.get(Integer.parseInt(ss[2]));
					}catch(Exception e){
						v = (String)value;
					}
				}else if(v.startsWith("@")){
					try{
						// "@user.name" reads property path "name" from attribute "user"; "@user"
						// with no dot yields that attribute as text, which is "null" when it is
						// absent.
						String[] vp = v.substring(1).split("\\.",2);
						if(vp!=null && vp.length==2){
							Object bean = get(vp[0]);
							if (bean != null) {
								v = "" + BeanHelper.getLinkProperty(bean, vp[1]);
							}
						}else if(vp!=null && vp.length==1){
							v = ""+get(v.substring(1));
						}
					}catch(Exception re){
						
					}
				}
				value = v;
			}
			// Formatting happens only when a string is already stored under name; otherwise the
			// raw value, which may be a non-string object, replaces it.
			if(o!=null && o instanceof String && value!=null){
				if("=".equals(method)){
					o = RequestUtil.format(pageContext, (String)value);
				}else if("+".equals(method)){
					String sss = o.toString();
					// When the existing string is empty the separator is skipped, so appending "b"
					// to "" gives "b", not sep followed by "b".
					if(sss!=null && !"".equals(sss))
						o = o.toString()+this.sep+RequestUtil.format(pageContext, (String)value);
					else
						o = RequestUtil.format(pageContext, (String)value);
				}else
					o = RequestUtil.format(pageContext, (String)value);
			}else
				o = value;
			try{
			pageContext.removeAttribute(name);
			}catch(Exception er){}
			// The result always goes into page scope, even when the old value was found in a wider
			// scope.
			pageContext.setAttribute(name, o);
		}catch(Exception e){
		}
		return super.doEndTag();
	}
	
	private Object get(String name){
		Object o = null;
		o = pageContext.findAttribute(name);
		return o;
	}
	public String getSep() {
		return sep;
	}
	public void setSep(String sep) {
		this.sep = sep;
	}
}
