/*
 * Runtime type-level annotation with the same members and defaults as Controller: module, name,
 * key, forwards, display name, description, single flag and DAO views. OMSActions groups several
 * of these on one type.
 */
package zt.verip.web.core.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * @see BaseOMSAction#gen(javax.servlet.http.HttpServletRequest,
 * javax.servlet.http.HttpServletResponse)
 * @see BaseOMSAction#gen(javax.servlet.http.HttpServletRequest,
 * javax.servlet.http.HttpServletResponse)
 * @see DAOView
 * @see BaseDAOUtil
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface OMSAction {

	public String module() default "veripdm";

	public String name() default "";

	public String key() default "default";

	public Forward[] forwards() default {};

	public String showName() default "";

	public String desc() default "";// 描述

	public boolean single() default true;

	// Each DAOView entry names a path and an entity class; empty by default.
	public DAOView[] daoviews() default {};
}
