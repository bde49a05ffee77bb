// Stand-in for the maker's zt.verip.commons library, written for this project from its callers; not the original.
package zt.verip.commons.license;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One licensable feature of a module: its id (checked with LicenseCheckManager), a message key
 * for its name and the default value it has without a licence.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface LicenseItem {
	String id();

	String name() default "";

	String def() default "";
}
