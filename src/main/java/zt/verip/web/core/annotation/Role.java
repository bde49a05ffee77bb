package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义角色
 * <p>
 * 使用场景：如果需要系统自动初始化角色，则需要将此注释放在任何不需要抽象的类上，<br>
 * 比如：module的module类，基类，默认或者不变的业务处理类
 * <p>
 * <b>Q:使用注解角色，定义好后何处可以看到呢？</b><br>
 * <b>A:登录，登录后看到的和注解中对应的都是</b><br>
 * <p>
 *
 * @see DefineRole
 * @see DefineRoles
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Role {

	// name, display and description are required; parent defaults to an empty string.
	public String name();

	public String display();

	public String description();

	public String parent() default "";
}
