/*
 * Declares one mobile menu entry at runtime on a class; several entries are grouped inside MURLs,
 * which MAppParser reads.
 */
package zt.verip.web.core.m;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface MURL {

// Defaults to the built-in group created in MApp's constructor.
String gid() default "verip_system";

/**
 * ID，必填项
 */
String id();

/**
 * 名称，必填项
 */
String name();

/**
 * http地址
 */
String url();


// Entries within a group are sorted by this value, ascending.
int showorder() default 0;

String actcss() default "";

String app() default "";

String module() default "";

String description() default "";

String target() default "_self";

String icon() default "verip_private/exts/murldefault.png";

/*  角色的访问 */
String allowroles() default "";

// Passed together with allowroles to ctx.hasRoles to decide whether the entry is listed for a
// user.
String forbidroles() default "";

boolean needlogin() default true;

int type() default 0;
}
