package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * uploader用户自定义标签
 * <p>
 * 当出现相同module-odeid时，后面的覆盖前面的节点
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface UploaderDefine {

	// login defaults to true; allows, forbids, allowrole and forbidrole all default to empty
	// strings.
	public String id();

	public String name();

	/**
	 * 是否要求登录
	 *
	 * @return
	 */
	public boolean login() default true;

	/**
	 * 允许的类型，*表示所有,多个类型用逗号隔开<br>
	 * 扩展名不用加点<br>
	 * 如：doc,docx<br>
	 * 支持faultfunction不为空<br>
	 *
	 * @return
	 */
	public String allows() default "";

	/**
	 * 不允许的类型，*表示所有,多个类型用逗号隔开<br>
	 * 扩展名不用加点<br>
	 * 如：doc,docx<br>
	 * 支持faultfunction不为空<br>
	 *
	 * @return
	 */
	public String forbids() default "";

	/**
	 * 允许的角色，多个角色之间用逗号隔开，<br>
	 * *表示允许所有，主要应用在登录基础上的用户权限设置<br>
	 *
	 * @return
	 */
	public String allowrole() default "";

	/**
	 * 禁用的角色，多个角色之间用逗号隔开,角色为：role#构建的<br>
	 * 主要应用在登录基础上的用户权限设置
	 *
	 * @return
	 */
	public String forbidrole() default "";

}
