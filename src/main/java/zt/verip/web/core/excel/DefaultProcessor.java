/*
 * Post-mapping step that passes each mapped object to a method chosen by name. process invokes
 * that method on one shared instance and ignores the row, rule and request.
 */
package zt.verip.web.core.excel;

import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;

public class DefaultProcessor implements MappingProcessor {

	Object clins = null;
	Method create = null;
	
	public DefaultProcessor(String bean,String creator) throws Exception{
		Class<?> clz = Class.forName(bean);		
		// creator has the form "class#method": the method must be public and take exactly the bean
		// class, and the declaring class needs a no-arg constructor.
		String[] cm = creator.split("#");
		Class<?> cl = Class.forName(cm[0]);
		this.create = cl.getMethod(cm[1],clz);
		this.clins = cl.newInstance();
	}
	
	@Override
	public void process(Object o, ExcelRow row, MappingRule rule, HttpServletRequest request) throws Exception {
		this.create.invoke(clins, o);
	}

}
