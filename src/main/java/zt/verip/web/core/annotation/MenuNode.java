/*
 * Runtime type-level annotation describing one menu node; id, name, url and type are required,
 * while pid defaults to root and display to block.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Action or Tag
 * <p>
 * 开启同级排序，需要配置相同的pid
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface MenuNode {

	public String id();

	public String name();

	public String pid() default "root";

	/**
	 * URI路径,支持$参数$模板<br>
	 * 其中还包括以下默认模板参数<br>
	 * $m$->module值<br>
	 * $a$->actionkey值<br>
	 * 模板值也可以自定义，比如在部分配置项中配置，但是在解析到此处确实未定义的<br>
	 * $***$->未定义<br>
	 * <b>注意：URL必须为http开始的地址</b>
	 *
	 * @return
	 */
	public String url();

	public String icon() default "";

	// Ordering weight among siblings that share a pid; 0 when omitted.
	public int order() default 0;

	// Required int with no default, so every node must state its type.
	public int type();

	public String description() default "";

	/**
	 * 默认为block,可以定义为none
	 *
	 * @return
	 */
	public String display() default "block";
}
