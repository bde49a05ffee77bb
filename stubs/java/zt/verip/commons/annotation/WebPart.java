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
 * Marks a method as a web part that pages include by name; params maps the tag parameters to
 * the method arguments, jsp is the page used by JSP_PART (and FILE_INCLUDE as fallback).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WebPart {
	String name();

	WebPartType type() default WebPartType.RETURN_STRING;

	String jsp() default "";

	String author() default "";

	String display() default "";

	WebPartParamMapping[] params() default {};
}
