/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a {@link zt.verip.commons.cache.MOCacheReader} class: at the start scan a cache of the
 * given name is created that loads its objects through an instance of the class.
 * LRC: when true the cache keeps only the least recently used objects up to a fixed count
 * (see MOCache); when false it keeps every object read until it is deleted or cleared.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MOReader {
	String name();

	boolean LRC() default false;
}
