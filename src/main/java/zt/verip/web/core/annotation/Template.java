package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 模板类定义
 * <p>
 * 选择模板时，默认扫描指定目录下的focus模板，如需要修改为混合模板，则需要设置ztpath的value=mixture
 * <p>
 * 前台模板请创建：verip_public下取创建
 * <p>
 * 后台模板请创建：private下取创建
 * <p>
 * 相关说明请参考根目录下的说明
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Template {

	/**
	 * 模板id,应为数字，否则值将为0
	 *
	 * @return
	 */
	public String id();

	/**
	 * 模板显示名称
	 *
	 * @return
	 */
	public String name();

	/**
	 * 模板图标
	 *
	 * @return
	 */
	public String icon() default "verip_private/configs/templates/default.jpg";

	// Defaults to a path beside the icon default; both are relative strings, resolved by whatever
	// reads them.
	public String bigIcon() default "verip_private/configs/templates/default-big.jpg";

	/**
	 * 模板描述
	 *
	 * @return
	 */
	public String description() default "";

}
