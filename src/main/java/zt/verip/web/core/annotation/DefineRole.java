/*
 * Runtime type-level annotation binding a module name to the Role entries declared for it; both
 * members are required, and DefineRoles groups several of these.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 定义角色
 * <p>
 * 使用场景：如果需要系统自动初始化角色，则需要将此注释放在任何不需要抽象的类上，<br>
 * 具体参数见{@link zt.verip.web.core.annotation.Role}
 *
 * @see zt.verip.web.core.annotation.DefineRoles
 * @see zt.verip.web.core.annotation.Role
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface DefineRole {

	public String module();

	public Role[] roles();
}
