/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Maps the tag parameter name to the web part method argument at index; param tells that the
 * value comes from a tag parameter.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface WebPartParamMapping {
	String name();

	int index();

	boolean param() default true;
}
