package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记模块唯一入口地址<br>
 * 用于模块加载时，自动进入指定页面
 * <p>
 * 一个模块允许有多个入口点
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface EnterPoint {

	/**
	 * 入口ID,必须为整数
	 *
	 * @return
	 */
	public int id();

	/**
	 * 入口名称
	 *
	 * @return
	 */
	public String name();

	/**
	 * 入口地址
	 *
	 * @return
	 */
	public String uri();

}
