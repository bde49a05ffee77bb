/*
 * Runtime type-level annotation listing front and admin Template entries for one module; all three
 * members are required.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 此注解，值在模块中，默认只取最后值
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, })
public @interface Templates {

	public Template[] front(); // 前台模板配置

	public Template[] admin();// 后台模板配置

	/**
	 * 所属模块
	 *
	 * @return
	 */
	public String module();
}
