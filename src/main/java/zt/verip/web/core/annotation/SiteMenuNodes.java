/*
 * Runtime type-level container for SiteMenuNode entries plus an optional module string; both
 * default to empty.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface SiteMenuNodes {

	// Empty by default, so no site nodes are declared unless given.
	public SiteMenuNode[] menus() default {};

	/**
	 * 如果编写，则取action的module,否则取当前module
	 *
	 * @return
	 */
	public String module() default "";

}
