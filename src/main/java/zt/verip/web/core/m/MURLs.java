/*
 * Is the runtime container through which a class declares several MURL entries for MAppParser.
 */
package zt.verip.web.core.m;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface MURLs {

MURL[] value();
}
