/*
 * Runtime type-level container for several URL entries; its member is named value, so @URLs({...})
 * works without naming it.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, })
public @interface URLs {

	public URL[] value();

}
