package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see MenuNode
 * @see EnterPoint
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Module {

	/**
	 * 模块名称
	 *
	 * @return
	 */
	public String name();

	/**
	 * 依赖的其它模块名称，多个模块名之间用”,”隔开
	 *
	 * @return
	 */
	public String depends() default "core,user";

	/**
	 * 入口点配置
	 *
	 * @return
	 */
	public EnterPoint[] enterPoints() default {};

	/**
	 * 动作节点
	 *
	 * @return
	 */
	public MenuNodes menuNodes();

}
