/*
 * Prints a system configuration property whose name may contain page expressions, prints nothing
 * when the property is absent, and clears the name afterwards so a reused instance starts empty.
 */
package zt.verip.web.tags;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

import zt.verip.commons.config.SystemConfig;

/**
 * 输出系统配置项的值
 */
public class SystemConfigTag extends TagSupport {
	
	private static final long serialVersionUID = 863774854246910712L;

	private String name = null;

	public SystemConfigTag(){
		super();
	}
	@Override
	public int doEndTag() throws JspException {
		name = PageFormat.format(pageContext, name);
		//---从系统配置中找
		String v = SystemConfig.getInstance().getPropertyValue(name);
		v=(v==null?"":v);
		try{
			pageContext.getOut().print(v);
		}catch(Exception e){
		}
		this.name = null;
		return super.doEndTag();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	
}
