/*
 * Runtime, inheritable type-level annotation naming the fields a group may update; it is nested in
 * DAOView.updates, and its group name defaults to empty.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface DAOUpdate {

	/**
	 * 允许修改的字段
	 *
	 * @return
	 */
	public String fields();

	/**
	 * 字段组名，默认为第一个
	 *
	 * @return
	 */
	public String name() default "";

}
