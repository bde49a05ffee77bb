/*
 * Runtime, type-level annotation that configures a controller by module, name, key, forwards,
 * display text, description, a single flag and the DAO views it exposes; every member has a
 * default, so a bare @Controller is valid.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 控制器配置
 * <p>
 * 属性定义参考
 *
 * @see Forward
 * @see DAOView
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Controller {

	public String module() default "veripdm";

	public String name() default "";

	public String key() default "default";

	public Forward[] forwards() default {};

	public String showName() default "";// 显示名

	public String desc() default "";// 描述

	public boolean single() default true;

	public DAOView[] daoviews() default {};
}
