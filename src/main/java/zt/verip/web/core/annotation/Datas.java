/*
 * Runtime container grouping several Data entries on a method or type; OMSView.datas defaults to
 * an empty instance of it.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.TYPE })
public @interface Datas {

	public Data[] values() default {};
}
