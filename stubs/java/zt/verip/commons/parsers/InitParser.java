/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.parsers;

import zt.verip.commons.GlobalContext;
import zt.verip.commons.annotation.Init;
import zt.verip.commons.annotation.Parser;
import zt.verip.commons.core.AbstractParser;
import zt.verip.commons.core.InitObject;

/**
 * Runs each @Init class implementing InitObject once: an instance is made and its init called
 * with the GlobalContext. It runs last of all parsers, so the inits find everything the other
 * parsers registered. A failing init is reported and the scan goes on.
 */
@Parser
public class InitParser extends AbstractParser {

	@Override
	public String getId() {
		return "verip_commons_init_parser";
	}

	@Override
	public int getParserOrder() {
		return Integer.MAX_VALUE;
	}

	@Override
	public void parse(Class<?> c) {
		if (c.getAnnotation(Init.class) == null) {
			return;
		}
		if (!InitObject.class.isAssignableFrom(c)) {
			System.out.println("[ERROR] " + c.getName() + " has @Init but is not an InitObject!");
			return;
		}
		try {
			InitObject init = (InitObject) c.getDeclaredConstructor().newInstance();
			init.init(GlobalContext.getInstance());
		} catch (Throwable tx) {
			System.out.println("[ERROR] Init " + c.getName() + " failed: " + tx);
		}
	}
}
