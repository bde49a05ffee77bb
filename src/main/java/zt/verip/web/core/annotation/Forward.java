/*
 * Runtime annotation on types or methods describing one forward target; it is also nested in the
 * forwards arrays of Controller, OMSAction and OMSView.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 当属性定义在方法时，对应tvlforward
 * <p>
 * 当属性定义在类的开头时，对应tvsforward<br>
 * 对tvlforward有效
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface Forward {

	public String name();

	public String showName() default "";

	public String uri() default "";

	/**
	 * 是否重定向,默认为false
	 *
	 * @return
	 */
	public boolean redirect() default false;

	// Defaults to FRONT_JSP, whereas DAOView.ftype defaults to ADMIN_JSP.
	public ForwardType type() default ForwardType.FRONT_JSP;

}
