/*
 * Stand-in for the maker's zt.verip.commons library, written for this project from its callers;
 * it is not the original.
 */
package zt.verip.commons.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * One configuration entry, used inside {@link Configs} and {@link InstallConfigs}.
 * level: 0 = sys config, 1 = setting (business) config, 2 = system config.
 * type: kind of input shown for it (0 = text, 5 = choice among options, whose labels are texts).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Config {
	String key();

	String name() default "";

	String value() default "";

	int type() default 0;

	int level() default 0;

	String[] options() default {};

	String[] texts() default {};
}
