/*
 * Runtime type-level annotation for a site menu node with the same members and defaults as
 * MenuNode; only the template documented for url differs.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Action or Tag for site
 * <p>
 * 开启同级排序，需要配置相同的pid
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface SiteMenuNode {

	public String id();

	public String name();

	public String pid() default "root";

	/**
	 * URL地址 ,支持$site$模板，表示取站点url
	 *
	 * @return
	 */
	public String url();

	public String icon() default "";

	public int order() default 0;

	public int type();

	public String description() default "";

	// Defaults to block, as in MenuNode.
	public String display() default "block";
}
