/*
 * Runtime type-level container for several Help entries plus a module string that defaults to
 * empty.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Helps {

	public Help[] values();

	public String module() default "";
}
