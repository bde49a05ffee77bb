// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.part;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import zt.verip.commons.annotation.Parser;
import zt.verip.commons.annotation.WebPart;
import zt.verip.commons.annotation.WebPartParamMapping;
import zt.verip.commons.core.AbstractParser;

/**
 * Start scan parser: registers every public method annotated @WebPart, of a concrete class, with
 * WebPartFactory. Each @WebPartParamMapping maps the method parameter at its index: with
 * param=true it is filled from the tag parameter of that name; with param=false the name is
 * also the value used when the tag does not set that parameter.
 */
@Parser
public class WebPartParser extends AbstractParser {
	public WebPartParser() {
	}

	public void parse(Class<?> c) {
		if (c.isInterface() || Modifier.isAbstract(c.getModifiers()))
			return;
		for (Method m : c.getDeclaredMethods()) {
			WebPart wp = m.getAnnotation(WebPart.class);
			if (wp == null || !Modifier.isPublic(m.getModifiers()))
				continue;
			PartParam[] params = new PartParam[m.getParameterCount()];
			for (WebPartParamMapping pm : wp.params()) {
				if (pm.index() >= 0 && pm.index() < params.length)
					params[pm.index()] = new PartParam(pm.name(), pm.param() ? null : pm.name());
			}
			WebPartFactory.getInstance().addPart(
					new Part(wp.name(), c, m, wp.type(), wp.jsp(), wp.display(), params));
		}
	}

	public int getParserOrder() {
		return 0;
	}

	public String getId() {
		return "verip___commons_WebPartParser____s_parser";
	}
}
