/*
 * Runtime type-level container for MenuNode entries plus a module string; both default to empty,
 * and Module.menuNodes requires one.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface MenuNodes {

	public MenuNode[] menus() default {};

	public String module() default "";

}
