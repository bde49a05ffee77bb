/*
 * Runtime type-level annotation configuring a second-password page by name, id and URL.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 二级密码输入页面配置
 * <p>
 * 当使用此注解配置时，在操作指定操作时，需要进行二次密码输入
 * <p>
 * 付款，移动，等重要操作
 * <p>
 * 在二级密码输入页面，参数：nextaction=需要跳转的url地址，将和二级密码一起被传给url
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface SecondPassword {

	public String name();

	public String id();

	public String url();

	// Codec name, md5 unless set.
	public String codec() default "md5";

	// Integer type code, 0 unless set.
	public int type() default 0;
}
