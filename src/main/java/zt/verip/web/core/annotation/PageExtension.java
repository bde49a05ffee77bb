/*
 * Runtime type-level annotation describing one page extension; id and name are required, the rest
 * default to empty strings or position 0, and PageExtensions groups several.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface PageExtension {

	public String id();

	public String name();

	public String icon() default "";

	public String url() default "";

	public String type() default "";

	public int pos() default 0;

	public String allows() default "";

	public String forbids() default "";
}
