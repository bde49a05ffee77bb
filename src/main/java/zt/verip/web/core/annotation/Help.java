/*
 * Runtime type-level annotation describing one help entry by id, title, icon, HTML, keyword and
 * URI; every member is optional, and Helps groups several entries.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义帮助信息
 * <p>
 * 可以在任意类型上标注
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Help {

	public String id() default "";

	public String title() default "";

	public String icon() default "";

	/**
	 * 参考{@link TerSymbols}
	 */
	public String html() default "";

	/**
	 * 参考{@link HelpKeys}
	 */
	public String keyword() default "";

	// Empty by default, like the other string members except module.
	public String uri() default "";

	/**
	 * 对应的module
	 *
	 * @return
	 */
	public String module() default "verip-virtual-public";

	/**
	 * 如果不是公开的主题，可以指定see
	 *
	 * @return
	 */
	public String see() default "";
}
