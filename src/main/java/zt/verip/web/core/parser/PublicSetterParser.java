/*
 * Registers one new instance of each class that is annotated PublicSetter and directly implements
 * IPublicSetter with the shared PublicProcessors, and logs it in debug mode.
 */
package zt.verip.web.core.parser;

import zt.verip.commons.GlobalContext;
import zt.verip.web.core.IPublicSetter;
import zt.verip.web.core.annotation.PublicSetter;
import zt.verip.web.core.servlet.PublicProcessors;

/**
 * The Class PublicSetterParser.
 */
public final class PublicSetterParser {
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
		try {
			// A class without a public no-argument constructor makes getConstructor throw and is
			// skipped.
			if (c.getConstructor() == null) {
				// 不包含无参构造方法的声明类
				return;
			}
		} catch (Exception e) {
			return;
		}
		PublicSetter as = c.getAnnotation(PublicSetter.class);
		if (as != null) {
			try {
				// getInterfaces lists only the interfaces declared on this class itself, and names
				// are compared, so an IPublicSetter inherited from a superclass does not count.
				Class<?>[] cis = c.getInterfaces();
				for(Class<?> cc:cis){
					if(cc.getName().equals(IPublicSetter.class.getName())){
						PublicProcessors.getInstance().addSetter((IPublicSetter) c.newInstance());
						if(GlobalContext.getInstance().isDebug()){
							System.out.println("[OMS] PublicSetter Found: "+c.getName());
						}
						return;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
