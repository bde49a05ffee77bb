/*
 * Captures a named block of text, taken from the value attribute or from the tag body, and hands
 * it to the nearest enclosing TemplateGroupedApplyTag through addParam when the tag closes.
 * Without such an ancestor the block is dropped. Any error is swallowed, and the finally block
 * clears the body buffer and resets all three attributes.
 */
package zt.verip.web.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * 定义一个模板块，该标签必须位于TemplateGroupedApplyTag之内
 * <p>属性name设置为该模板块的名字</p>
 * <p>值放在标签的内部，也可以通过属性value设置</p>
 */
public class TemplateBlockDefineTag extends BodyTagSupport{

	private static final long serialVersionUID = 8069846222097293939L;
	
	private String name = null;
	private boolean format = false;
	private String value = null;
	
	public TemplateBlockDefineTag(){
		super();
	}
	

	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int doEndTag() throws JspException {
		try{
			if(this.getParent()!=null){
				Tag t = this.getParent();
				// Walks up through any number of intermediate tags, not only the direct parent.
				while(t!=null && !(t instanceof TemplateGroupedApplyTag))
					t = t.getParent();
				if(t!=null && t instanceof TemplateGroupedApplyTag){
					try{
						name = PageFormat.format(pageContext,name);
						String body = this.value;
						// A non-empty value wins and is formatted here, while the raw body is used
						// otherwise; with format true a value is therefore formatted twice.
						if(body==null || "".equals(body))
							body = this.bodyContent.getString();
						else
							body = PageFormat.format(pageContext, body);
						if(body==null)
							body = "";
						if(format)
							body = PageFormat.format(pageContext, body);
						
						((TemplateGroupedApplyTag)t).addParam(name, body);
						body = null;
					}catch(Throwable tx){
						
					}
				}
				
			}
		}catch(Throwable e){
			
		}finally{
			try{
			// Clearing the buffer keeps the captured text from reaching the page output.
			this.bodyContent.clearBody();
			}catch(Throwable t){
				
			}
			this.format = false;
			this.name = null;
			this.value = null;
		}
		return super.doEndTag();
	}


	public boolean isFormat() {
		return format;
	}
	
	public boolean getFormat(){
		return this.format;
	}


	public void setFormat(boolean format) {
		this.format = format;
	}
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
