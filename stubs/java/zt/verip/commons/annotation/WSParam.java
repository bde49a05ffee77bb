/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A named parameter of a web service method; order is its position among the parameters.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface WSParam {
	String name();

	int order() default 0;
}
