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
 * Documentation of an action class, a view method or a service, read by the vdoc generator.
 * Array members hold name/text pairs: {"name1", "text1", "name2", "text2", ...}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
public @interface Comment {
	String key() default "";

	String name() default "";

	String comment() default "";

	String url() default "";

	String[] forwards() default {};

	String[] returns() default {};

	String[] params() default {};

	String[] codes() default {};

	String[] beans() default {};

	Class<?>[] classes() default {};
}
