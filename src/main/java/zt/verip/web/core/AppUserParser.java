/*
 * Registers classes annotated with AppUserDefine into AppUserFactory during class parsing. An
 * annotated class that does not implement IAppUserSupport only gets an error line on standard
 * output, and any failure while parsing is swallowed.
 */
package zt.verip.web.core;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.web.core.annotation.AppUserDefine;

@Parser
public class AppUserParser extends AbstractParser {

	public String getId() {
		return "zt_appuser_dv_parser";
	}

	public void parse(Class<?> clz) {
		try {
			AppUserDefine e = clz.getAnnotation(AppUserDefine.class);
			if (e == null) {
				return;
			}
			if (IAppUserSupport.class.isAssignableFrom(clz)) {
				// The unchecked cast is backed by the isAssignableFrom test above.
				AppUserFactory.getInstance().add((Class<? extends IAppUserSupport>) clz);
			} else {
				System.out.println("[ERROR] " + clz.getName() + " Defined as AppUserSupport, But not implements the interface!");
			}
		} catch (Throwable ex) {

		}
	}

	public int getParserOrder() {
		return -10000;
	}

}
