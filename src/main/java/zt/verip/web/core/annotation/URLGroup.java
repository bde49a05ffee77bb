/*
 * Runtime type-level annotation declaring a group by its required id and name.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, })
public @interface URLGroup {
	public String id();

	public String name();
}
