/*
 * Adds the admin and front templates declared by a Templates annotation to the module it names,
 * which must already be registered in OmsContext.
 */
package zt.verip.web.core.parser;

import zt.verip.web.core.AbstractModuleConfig;
import zt.verip.web.core.OmsContext;
import zt.verip.web.core.annotation.Template;
import zt.verip.web.core.annotation.Templates;
import zt.verip.web.core.config.ModuleTemplate;

/**
 * The Class ParseTemplates.
 */
public final class ParseTemplates {
	/**
	 * Parses the class.
	 * 
	 * @param c
	 *            the c
	 */
	protected static void parseClass(Class<?> c) {
		if (c == null) {
			return;
		}
		Templates as = c.getAnnotation(Templates.class);
		if (as != null) {
			try {
				// If the lookup yields null, the call on mc throws and the catch drops these
				// templates silently.
				AbstractModuleConfig mc = OmsContext.getContext().getModule(as.module());
				for(Template t:as.admin()){
					mc.addAdminModuleTemplate(ModuleTemplate.fromConfig(t));
				}
				for(Template t:as.front()){
					mc.addModuleTemplate(ModuleTemplate.fromConfig(t));
				}
			} catch (Exception e) {

			}
		}

	}

}
