/*
 * Declares a menu group on a class, which MAppParser registers with MApp.
 */
package zt.verip.web.core.m;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 描述：定义在java类上的地址分组<br>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface MURLGroup {

String id();

String name();

// Groups are sorted by this value, ascending.
int showorder() default 0;
}
